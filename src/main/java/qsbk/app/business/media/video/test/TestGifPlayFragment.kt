/*
 * Test fragment that builds a GifVideoPlayerView2 in code, gives it one fixed GIF-video item and
 * starts playback as soon as the view is created. An Article comes in through newInstance under
 * the key "param1" and is read back in onCreate. The other lifecycle and visibility overrides call
 * super and then report the same event to VdsAgent.
 */
package qsbk.app.business.media.video.test

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.growingio.android.sdk.autoburry.VdsAgent

import kotlin.jvm.JvmStatic

import qsbk.app.common.widget.GifVideoPlayerView2
import qsbk.app.model.common.ImageInfo
import qsbk.app.model.common.MediaFormat
import qsbk.app.model.qarticle.Article

class TestGifPlayFragment : Fragment() {
    private var article: Article? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The nullable cast yields null when the key is absent, while a value of another type
            // would throw ClassCastException.
            article = it.getSerializable("param1") as Article?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val player = GifVideoPlayerView2(activity)
        // The list holds exactly one ImageInfo, tagged IMAGE_GIF_VIDEO, so the player has a single
        // media item.
        player.setData("", 0, listOf(
            ImageInfo(
                "https://video.example/article/gif/BDPCP6BHC7OBYY9T.mp4",
                MediaFormat.IMAGE_GIF_VIDEO
            )
        ))
        player.setBackgroundColor(Color.BLACK)

        // The provider always reports a 400 by 400 area at the origin, whatever the player's real
        // position on screen.
        player.setViewLocationProvider {
            Rect(0, 0, 400, 400)
        }
        // Playback starts before the view is returned, which is before the fragment attaches it to
        // the container.
        player.play()
        return player
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        @JvmStatic
        fun newInstance(p: Article): TestGifPlayFragment {
            val fragment = TestGifPlayFragment()
            val args = Bundle()
            args.putSerializable("param1", p)
            fragment.arguments = args
            return fragment
        }
    }
}
