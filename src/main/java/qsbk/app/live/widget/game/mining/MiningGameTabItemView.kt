/*
 * A tab cell that inflates its title, progress bar and background views and keeps a fixed
 * width-to-height ratio. Its own bind only sets progress; the delegate fills in the title,
 * background and progress colours.
 */
package qsbk.app.live.widget.game.mining

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import qsbk.app.core.widget.AspectRatioFrameLayout
import qsbk.app.live.R

class MiningGameTabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AspectRatioFrameLayout(context, attrs) {
    var titleView: TextView? = null
    var progressView: ProgressBar? = null
    var bgView: SimpleDraweeView? = null
    /**
     * Holds the last progress colour applied, so the delegate rebuilds the progress drawable only
     * when the colour changes; 0 means none has been applied yet.
     */
    var mProgressColor: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mining_game_tab, this, true)
        titleView = findViewById(R.id.title)
        progressView = findViewById(R.id.progress_bar)
        bgView = findViewById(R.id.bg)
        resizeMode = 1
        aspectRatio = 1.47f
    }

    fun bind(info: MiningConfig.MineInfo) {
        progressView?.progress = info.process_bar
    }
}
