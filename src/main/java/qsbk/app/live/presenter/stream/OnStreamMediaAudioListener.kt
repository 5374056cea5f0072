/*
 * Extends OnStreamMediaMicListener with local-audio muting and a volume setter.
 */
package qsbk.app.live.presenter.stream

interface OnStreamMediaAudioListener : OnStreamMediaMicListener {

    fun muteLocalAudio(mute: Boolean)

    fun setVolume(volume: Float)

}
