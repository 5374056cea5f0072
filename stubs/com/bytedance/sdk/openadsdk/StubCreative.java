// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the plain creative that its ads draw,
// a title and a close mark, and the "shown" moment (the creative's first attach to a window).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class StubCreative {
    static LinearLayout view(Context context, String title, String closeText, View.OnClickListener click,
            View.OnClickListener close) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        root.setPadding(24, 24, 24, 24);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView closeView = new TextView(context);
        closeView.setText(closeText);
        closeView.setTextColor(Color.DKGRAY);
        closeView.setGravity(Gravity.END);
        closeView.setOnClickListener(close);
        root.addView(closeView);
        root.setOnClickListener(click);
        return root;
    }

    /**
     * The shown moment is the view's first window attach, posted to run after layout; the SDK
     * reports a real impression instead.
     */
    static void onFirstAttach(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            view.post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
