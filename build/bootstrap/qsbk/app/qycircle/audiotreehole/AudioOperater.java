package qsbk.app.qycircle.audiotreehole;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class AudioOperater {
    public interface AudioStatusListener {
        void startConvert(String audioPath, long audioDuration);

        void onDelete();

        void convertFail(String errorString);

        void uploadFail(String errorString);

        boolean uploadSuccess(String url, long audioDuration);

        void convertSuccess(String result);
    }

    public AudioOperater(android.view.View view) {
    }

    public void setAudioStatusListener(AudioStatusListener listener) {
    }

    public void showBottomCancal() {
    }

    public void showCommentPlayerStyle(boolean show) {
    }

    public void uploadAgain() {
    }

    public void clearAll() {
    }

    public void stopAudio() {
    }

    public void onDestroy() {
    }
}
