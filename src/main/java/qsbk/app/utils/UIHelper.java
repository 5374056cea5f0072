/*
 * Gives screens one place for the day/night theme, unit conversion, view sizing and corners, full
 * screen, the soft keyboard and the drawable ids they show. The theme is read from SkinManager on
 * every call and never cached here, so each themed getter and the night dimming in imageViewFilter
 * follow the current skin when they run; a view already drawn keeps what it got until the caller
 * asks again. Methods without a Context read resources through the QsbkApp instance, so the
 * application must exist first. All members are static.
 */
package qsbk.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.skin.loader.SkinManager;
import qsbk.app.core.utils.UiHelper;

/**
 * The app's UI helper: theme, sizes, keyboard, and the themed default images. It joins core's
 * {@link UiHelper} (image cache look-ups), so both stand under one name.
 */
public class UIHelper extends UiHelper {

    public static final String THEME_DAY = "day";
    public static final String THEME_NIGHT = "night";

    public static String getTheme() {
        return SkinManager.getInstance().isNightMode() ? THEME_NIGHT : THEME_DAY;
    }

    public static boolean isNightTheme() {
        return THEME_NIGHT.equals(getTheme());
    }

    private static Resources res() {
        return QsbkApp.getInstance().getResources();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast: at density 1.5, 15dp is 22.5 +
     * 0.5 = 23.0, giving 23 px.
     */
    public static int dip2px(float dp) {
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unlike dip2px the result is truncated, not rounded, and it follows the user's font scale as
     * well as the screen density.
     */
    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    /**
     * Reuses the view's layout params when it has them, so margins and other parent-specific
     * fields survive; only a view with no params gets a plain ViewGroup.LayoutParams.
     * setLayoutParams runs in both cases so that the new size takes effect in layout.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Rounds the view's corners by clipping to its outline. */
    public static void setCornerAfterLollipop(View view, final int radius) {
        if (view == null) {
            return;
        }
        // The outline is computed from the view's size each time the system asks, so the rounding
        // stays right after later resizes; a radius of 0 gives square corners.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape shadows and the content would still draw
        // square.
        view.setClipToOutline(true);
    }

    public static void setActivityFullscreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Pads the indeterminate progress of the action bar, where the window has one. */
    public static void setIndeterminateProgressBarPadding(Activity activity, int left, int top, int right, int bottom) {
        // getIdentifier returns 0 when the system has no such id, and the lookup is skipped then;
        // a window without that view also leaves the padding untouched.
        int id = Resources.getSystem().getIdentifier("progress_circular", "id", "android");
        View progress = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (progress != null) {
            progress.setPadding(left, top, right, bottom);
        }
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void showKeyboard(Activity activity) {
        // Only a focused view can receive input, so with nothing focused no keyboard is shown.
        View view = activity.getCurrentFocus();
        if (view != null) {
            showKeyboard(view);
        }
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because showSoftInput targets the view that will receive the
        // input; a missing input method service is skipped.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** In the night theme, images are dimmed so that they do not glare. */
    public static void imageViewFilter(ImageView imageView) {
        if (isNightTheme()) {
            float d = 0.6f;
            // The 4x5 colour matrix scales red, green and blue by d and keeps alpha, so a channel
            // of 200 becomes 120 under the night theme. The day branch clears the filter, so
            // callers run this again after a theme switch to restore full brightness.
            imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    d, 0, 0, 0, 0,
                    0, d, 0, 0, 0,
                    0, 0, d, 0, 0,
                    0, 0, 0, 1, 0}));
        } else {
            imageView.clearColorFilter();
        }
    }

    /** A drawable resource as a uri that Fresco loads. */
    public static String getUriString(int resId) {
        return "res://" + QsbkApp.getInstance().getPackageName() + "/" + resId;
    }

    /**
     * Picks the night resource when the skin is in night mode; getters that return one id for both
     * themes bypass this and look the same in each.
     */
    private static int themed(int day, int night) {
        return isNightTheme() ? night : day;
    }

    public static int getDefaultImagePlaceHolder() {
        return themed(R.drawable.default_image_placeholder, R.drawable.default_image_placeholder_night);
    }

    public static Drawable getDefaultImageTileBackground() {
        return TileBackground.getBackgroud(QsbkApp.getInstance(), TileBackground.BgImageType.ARTICLE);
    }

    public static int getDefaultAvatar() {
        return R.drawable.default_avatar;
    }

    public static int getNetworkUnavailableImg() {
        return R.drawable.empty_network_unavailable;
    }

    public static int getEmptyAboutTradeImg() {
        return R.drawable.empty_about_trade;
    }

    public static int getEmptyAboutCommentImg() {
        return R.drawable.empty_about_comment;
    }

    public static int getEmptyAboutContentImg() {
        return R.drawable.empty_about_content;
    }

    public static int getEmptyAboutImImg() {
        return R.drawable.empty_about_im;
    }

    public static int getSendEmotionResource() {
        return themed(R.drawable.ic_send_emotion, R.drawable.ic_send_emotion_night);
    }

    public static int getSelectEmotionResource() {
        return themed(R.drawable.ic_select_emotion, R.drawable.ic_select_emotion_night);
    }

    public static int getSendTextResource() {
        return themed(R.drawable.ic_send_keyboard, R.drawable.ic_send_keyboard_night);
    }

    public static int getWalletIcon() {
        return R.drawable.ic_my_wallet;
    }

    public static int getMyMedalIcon() {
        return R.drawable.ic_my_medal;
    }

    public static int getHistoryIcon() {
        return R.drawable.ic_my_history;
    }

    public static int getAuthenticationIcon() {
        return R.drawable.ic_my_authentication;
    }

    public static int getMyAuditIcon() {
        return R.drawable.ic_my_audit;
    }

    public static int getGameCenterIcon() {
        return R.drawable.ic_my_game_center;
    }

    public static int getPunchIcon() {
        return R.drawable.ic_my_punch;
    }

    public static int getBlackHouseIcon() {
        return R.drawable.ic_my_black_house;
    }
}
