/*
 * Builds a dialog whose only content is one padded text bubble. The bubble is placed by a chosen
 * gravity and offset, with nothing dimmed behind it, and a tap on the bubble or outside it
 * dismisses it. The private constructor leaves the Builder as the only way to make one. Its
 * setters only store values, and build() applies them all at once, so a setter called after
 * build() does not change a dialog already built.
 */
package qsbk.app.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A short tip shown at a place on the screen, in its own little bubble; a tap anywhere closes it.
 */
public class ShowcaseDialog extends Dialog {

    private ShowcaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private int mX;
        private int mY;
        /**
         * Center unless set. The window reads the x and y offsets from setShowAtXY relative to
         * this gravity: with TOP|LEFT and (40, 200), the bubble sits 40 px from the left edge and
         * 200 px from the top.
         */
        private int mGravity = Gravity.CENTER;
        /**
         * For both resource fields, 0 means unset, and build() then keeps the TextView's default
         * background or text color.
         */
        private int mBackground;
        private int mTextColor;
        private CharSequence mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setShowAtXY(int x, int y) {
            mX = x;
            mY = y;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setTextBackGroundResource(int resId) {
            mBackground = resId;
            return this;
        }

        public Builder setTextColorResource(int resId) {
            mTextColor = resId;
            return this;
        }

        public Builder setShowcaseMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public ShowcaseDialog build() {
            ShowcaseDialog dialog = new ShowcaseDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            TextView text = new TextView(mContext);
            text.setText(mMessage);
            // 10 dp converted to pixels: at density 3.0 this is 30 px, and at 1.5 it is 15 px,
            // with any fraction cut off by the cast.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            if (mBackground != 0) {
                text.setBackgroundResource(mBackground);
            }
            if (mTextColor != 0) {
                text.setTextColor(mContext.getResources().getColor(mTextColor));
            }
            dialog.setContentView(text);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // With a transparent window background and no dimming, only the text's own
                // background shows, so the screen behind stays fully visible around the bubble.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = mGravity;
                params.x = mX;
                params.y = mY;
                window.setAttributes(params);
            }
            // setCanceledOnTouchOutside covers only taps outside the bubble, so this listener
            // closes it on a tap on the text itself.
            text.setOnClickListener(v -> dialog.dismiss());
            return dialog;
        }
    }
}
