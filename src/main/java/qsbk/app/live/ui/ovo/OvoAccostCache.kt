/*
 * Remembers in memory which Ovo origin ids the user has greeted, so an entry point hides after a
 * greeting and a list can mark them before the server's flag changes.
 */
package qsbk.app.live.ui.ovo

import qsbk.app.core.ext.isDevMode
import qsbk.app.core.ext.toStr
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.model.Ovo

object OvoAccostCache {
        private val accostedSet = HashSet<Long>()

        fun addAccosted(ovo: Ovo?) {
            if (ovo != null) {
                accostedSet.add(ovo.originId)
            }
        }

        // 入口显示：可打招呼且未打过招呼（开发模式总是显示）
        fun isAccostVisibleOfEntry(ovo: Ovo?): Boolean {
            // Dev mode short-circuits the check, so the Ovo may be null there.
            return isDevMode() || (ovo != null && ovo.isAccostVisible && !accostedSet.contains(ovo.originId))
        }

        fun isAccostedOfList(ovo: Ovo): Boolean {
            // Either a local record or the server's flag counts as greeted.
            return accostedSet.contains(ovo.originId) || ovo.isAccosted
        }

        fun clear() {
            accostedSet.clear()
        }

        fun isEmpty(): Boolean {
            return accostedSet.isEmpty()
        }
    }
