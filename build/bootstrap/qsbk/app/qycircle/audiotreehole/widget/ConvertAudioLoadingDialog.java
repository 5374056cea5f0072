package qsbk.app.qycircle.audiotreehole.widget;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class ConvertAudioLoadingDialog {
    public static ConvertAudioLoadingDialog create() {
        return new ConvertAudioLoadingDialog();
    }

    public void show(androidx.fragment.app.FragmentActivity activity) {
    }

    public void dismiss() {
    }
}
