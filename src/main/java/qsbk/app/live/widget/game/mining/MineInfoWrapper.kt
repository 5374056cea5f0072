/*
 * Pairs a mine entry with its list index and an optional UI config for selectable display.
 */
package qsbk.app.live.widget.game.mining

class MineInfoWrapper(
    target: MiningConfig.MineInfo, val index: Int, val uiConfig: MiningUIConfig?
) : SelectWrapper<MiningConfig.MineInfo>(target)
