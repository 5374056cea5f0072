/*
 * Non-cancelable, centered dialog with 0.4 dim that shows one gift's image and a name-times-count
 * label, and passes the get button's click to the caller's listener. The constructor stores the
 * gift, count and listener; initView looks up the views and initData fills them, so initData
 * relies on initView having run first.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class NewerBindPhoneGiftDialog extends BaseDialog {

    private GiftData mGift;

    private SimpleDraweeView ivGift;

    private TextView tvGift;

    private long mGiftCount;

    private View.OnClickListener mListener;

    public NewerBindPhoneGiftDialog(Context context, GiftData giftData, long giftCount, View.OnClickListener listener) {
            super(context);
        mGift = giftData;
        mGiftCount = giftCount;
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_newer_bind_phone_gift;
    }

    @Override
    protected void initView() {
        setUp();
        findViewById(R.id.btn_get).setOnClickListener(mListener);
        ivGift = findViewById(R.id.iv_gift);
        tvGift = findViewById(R.id.tv_gift);

    }

    @Override
    protected void initData() {
        ivGift.setImageURI(mGift.imageUrl);
        // Label is the gift name, a literal x, then the count, e.g. name Rose and count 3 give
        // Rosex3.
        tvGift.setText(String.format(Locale.getDefault(),"%sx%d", mGift.getName(), mGiftCount));
    }

    @Override
    protected boolean cancelOutside() {
        return false;
    }

    @Override
    protected float getDimAmount() {
        return 0.4f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
