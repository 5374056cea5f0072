/*
 * Wraps mine entries with their list position and keeps at most one of them marked as selected.
 * setData rebuilds the list with one index preselected, and select moves the mark to another
 * entry.
 */
package qsbk.app.live.widget.game.mining

class MineInfoDataSet(list: List<MiningConfig.MineInfo>? = null) {
    val dataList = ArrayList<MineInfoWrapper>()
    var currentSelect: MineInfoWrapper? = null

    init {
        list?.forEachIndexed { index, mineInfo -> dataList.add(MineInfoWrapper(mineInfo, index, null)) }
    }

    fun setData(list: List<MiningConfig.MineInfo>?, selectIndex: Int = 0, config: MiningConfig?) {
        dataList.clear()
        currentSelect = null
        list?.forEachIndexed { index, mineInfo ->
            dataList.add(MineInfoWrapper(mineInfo, index, config?.ui_conf).apply {
                if (index == selectIndex) {
                    isSelect = true
                    currentSelect = this
                }
            })
        }
    }

    fun select(position: Int) {
        // An out-of-range position is ignored and the current selection stays as it was; for
        // example, select(5) on three entries does nothing.
        dataList.getOrNull(position)?.let {
            currentSelect?.isSelect = false
            it.isSelect = true
            currentSelect = it
        }
    }
}
