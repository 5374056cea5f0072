/*
 * Declares integer codes for adolescent-mode action kinds, kept in an annotation's companion.
 */
package qsbk.app.adolescent

annotation class ActionType {
    companion object {
        const val ACTION_TYPE_TOGGLE = 1
        const val ACTION_TYPE_TIMEOUT = 2
        const val ACTION_TYPE_IN_NIGHT = 3
        const val ACTION_TYPE_FORBIDDEN = 4
    }
}
