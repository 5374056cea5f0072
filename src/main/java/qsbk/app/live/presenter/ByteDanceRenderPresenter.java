/*
 * Holds camera-texture beauty and sticker rendering, but apart from the parent calls in the
 * constructor and detachActivity, every method here does nothing or returns a fixed value. It
 * never alters a texture and reports itself as neither initialised nor showing. Callers can still
 * observe the two LiveData flags and use the tag constants to name features.
 */
package qsbk.app.live.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import qsbk.app.live.byteDance.EffectNode;

public class ByteDanceRenderPresenter extends LivePresenter {
    public static final String TAG = "ByteDanceRenderPresenter";

    public static final String TAG_ARSCAN = "arscan";
    public static final String TAG_EFFECT = "effect";
    public static final String TAG_ANIMOJI = "animoji";
    public static final String TAG_STICKER = "sticker";

    public enum EffectType {
        CAMERA,
        VIDEO
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface ICheckAvailableCallback {
        boolean checkAvailable(int id);
    }

    /**
     * Both are created without a value, so observers get nothing until something posts to them; no
     * method here sets them.
     */
    public MutableLiveData<Boolean> isSticker = new MutableLiveData<>();
    public MutableLiveData<Boolean> isBeauty = new MutableLiveData<>();

    public ByteDanceRenderPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
    }

    public void init() {
    }

    public void deInit() {
    }

    /**
     * Returns false for every input and leaves the texture untouched.
     */
    public boolean processTexture(int texId, int textureWidth, int textureHeight, int orientation, int cameraFacingId, long timeStamp) {
        return false;
    }

    public void recoverSticker() {
    }

    public void resetSticker() {
    }

    /**
     * Returns true unconditionally, while isShowing always returns false.
     */
    public boolean closeFeature() {
        return true;
    }

    public void showFeature(String featureTag) {
    }

    public void fireEffects() {
    }

    public boolean isShowing() {
        return false;
    }

    public void setOnInitErrorListener(Runnable onInitError) {
    }

    private void onFragmentWorking(Fragment setting) {
    }

    public void setEffect(EffectNode node) {
    }

    public boolean isInited() {
        return false;
    }

    public void onNavigationBarStatusChanged(int status) {
    }

    public void notifyInitError() {
    }
}
