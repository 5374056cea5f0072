/*
 * Specializes the TRTC push presenter for the live broadcast screen. The given TextureView is
 * wrapped in a generated TXCloudVideoView before the base init runs. On a LivePushActivity with
 * speed testing enabled, a speed test starts after init, and deInit stops it before the base
 * teardown. For connections, each openMicConnect creates a fresh remote view and hands it to the
 * activity's PK or mic presenter. The other anchor's id is resolved, through a network lookup when
 * anchorSource is 1, before joining the other room.
 */
package qsbk.app.live.presenter.stream.trtc

import android.view.TextureView

import androidx.fragment.app.FragmentActivity

import com.tencent.rtmp.ui.TXCloudVideoView

import qsbk.app.core.net.NetworkRequestBuilder
import qsbk.app.live.ui.LiveBaseActivity
import qsbk.app.live.ui.LivePushActivity

open class TRTCLivePushStreamMediaPresenter(activity: FragmentActivity) :
    TRTCPushStreamMediaPresenter(activity) {

    override fun init(textureView: TextureView?, listener: TRTCCloudImplListener?) {
        mOriginalLocalPreviewView = textureView
        // 本地预览
        mLocalPreviewView = generateTXCloudVideoView(textureView)
        // The original view is recorded first so exchangeVideoView can put the generated view in
        // its place; both happen before super.init.
        exchangeVideoView(mOriginalLocalPreviewView, mLocalPreviewView)
        super.init(textureView, listener)

        // Runs only after super.init, and only on the push activity when isSpeedTestEnable()
        // allows it.
        if (mActivity is LivePushActivity && isSpeedTestEnable()) {
            speedTest()
        }
    }

    override fun deInit() {
        // Ends any running speed test before the base teardown starts.
        stopSpeedTest()
        super.deInit()
    }

    override fun openMicConnect(type: Int, channel: String?, anchorId: String, userId: String) {
        // A new view is made per connection, and closeMicConnect clears it. It is handed to the
        // activity before super.openMicConnect runs; if mActivity is not a LiveBaseActivity,
        // neither presenter receives it.
        mRemoteVideoView = generateTXCloudVideoView()
        if (mActivity is LiveBaseActivity) {
            if (type == 1000) {
                (mActivity as LiveBaseActivity).mPkPresenter.setupRemoteVideo(mRemoteVideoView)
            } else {
                (mActivity as LiveBaseActivity).mMicPresenter.setupLocalVideo(mRemoteVideoView)
            }
        }
        super.openMicConnect(type, channel, anchorId, userId)
    }

    override fun connectOtherRoom(roomId: String?, anchorId: String?) {
        // The roomId and anchorId arguments are ignored in favor of the PK presenter's values. A
        // null id becomes the text "null" through the string template.
        val pkRoomId = "${(mActivity as LiveBaseActivity).mPkPresenter.getRoomId()}"
        val pkAnchorOtherId = "${(mActivity as LiveBaseActivity).mPkPresenter.getPkAnchorOtherId()}"
        val pkAnchorOther = (mActivity as LiveBaseActivity).mPkPresenter.getPkAnchorOther()
        if (pkAnchorOther?.anchorSource == 1L) {
            /**
             * 混流场景，获取pk主播的真实uid,并建立房间连接
             */
            NetworkRequestBuilder.url("https://live.app.example/user/remixuid")
                .lifecycle(mActivity)
                .param("source_id", "${pkAnchorOther.anchorId}")
                .param("source", "${pkAnchorOther.anchorSource}")
                .tag("get_remix_uid")
                .onSuccess { it: org.json.JSONObject ->
                    val remixAnchorId = it.optString("remix_uid", pkAnchorOtherId)
                    super.connectOtherRoom(pkRoomId, remixAnchorId)
                }
                .request()
        }else {
            /**
             * 非混流场景，直接建立房间连接
             */
            super.connectOtherRoom(pkRoomId, pkAnchorOtherId)
        }
    }

    override fun startRemoteView(userId: String?, videoView: TXCloudVideoView?) {
        // Hides the connecting state only after the base class has started the remote view.
        super.startRemoteView(userId, videoView)
        (mActivity as LiveBaseActivity).hideConnecting()
    }

    override fun closeMicConnect() {
        super.closeMicConnect()
        // Still set while super.closeMicConnect runs; the next openMicConnect creates a new one.
        mRemoteVideoView = null
    }
}
