/*
 * An overlay with share targets (wx, pyq, qq) and a replay button, each forwarding its click to
 * one registered listener. initWidget looks up the four views and registers this class as their
 * click handler, and onClick then dispatches on the clicked view's id. show and hide only switch
 * visibility.
 */
package qsbk.app.business.media.video

import android.content.Context
import android.util.AttributeSet
import android.view.View

import qsbk.app.R
import qsbk.app.common.widget.video.VideoOverlay

open class QiushiListVideoOverlay : VideoOverlay, View.OnClickListener {
    private var mWX: View? = null
    private var mPyq: View? = null
    private var mQQ: View? = null
    private var mReplay: View? = null
    private var mListener: OnOverLayClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A view missing from the layout stays null and is never wired.
     */
    override fun initWidget() {
        mWX = findViewById(R.id.wx)
        mPyq = findViewById(R.id.pyq)
        mQQ = findViewById(R.id.qq)
        mReplay = findViewById(R.id.replay)
        mWX?.setOnClickListener(this)
        mPyq?.setOnClickListener(this)
        mQQ?.setOnClickListener(this)
        mReplay?.setOnClickListener(this)
    }

    /**
     * Clicks that arrive before a listener is set are ignored.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.wx) {
            mListener?.onWxClick()
        } else if (v.id == R.id.pyq) {
            mListener?.onPyqClick()
        } else if (v.id == R.id.qq) {
            mListener?.onQQClick()
        } else if (v.id == R.id.replay) {
            mListener?.onReplayClick()
        }
    }

    /**
     * Replaces any previously set listener.
     */
    fun setOnOverLayClickListener(listener: OnOverLayClickListener) {
        mListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_qiushi_video_overlay
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    /**
     * GONE also removes the overlay from layout measurement.
     */
    override fun hide() {
        visibility = View.GONE
    }

    interface OnOverLayClickListener {
        fun onWxClick()

        fun onPyqClick()

        fun onQQClick()

        fun onReplayClick()
    }
}
