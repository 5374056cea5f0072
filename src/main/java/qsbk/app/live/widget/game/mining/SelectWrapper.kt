/*
 * Wraps a value with a mutable selection flag. Equality and hashCode depend only on target, so
 * isSelect never affects comparisons.
 */
package qsbk.app.live.widget.game.mining

open class SelectWrapper<K>(public val target: K) {
    var isSelect = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SelectWrapper<*>) return false

        if (target != other.target) return false

        return true
    }

    override fun hashCode(): Int {
        return target.hashCode()
    }
}
