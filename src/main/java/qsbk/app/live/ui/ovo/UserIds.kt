/*
 * Holds a user's three ids, where 0 marks an unknown id. Two instances are equal when any one
 * nonzero id matches in the same slot. For example, UserIds(5, 0, 0) equals UserIds(5, 9, 9),
 * while an all-zero instance equals only itself.
 */
package qsbk.app.live.ui.ovo

import qsbk.app.core.model.User

data class UserIds(val originId: Long = 0, val platformId: Long = 0, val id: Long = 0) {

    companion object {
        fun convert(user: User): UserIds {
            // Copies originId, platformId and id from the user unchanged.
            return UserIds(user.originId, user.platformId, user.id)
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserIds

        // Ids are compared slot by slot: UserIds(0, 7, 0) and UserIds(7, 0, 0) are not equal,
        // because 7 sits in different slots.
        return if (originId != 0L && originId == other.originId) true
        else if (platformId != 0L && platformId == other.platformId) true
        else id != 0L && id == other.id
    }

    override fun hashCode(): Int {
        // Equality can rest on any single id, so no id may feed the hash.
        return 0
    }
}
