package qsbk.app.live.widget.vip;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.live.R;

/**
 * An avatar that wears the VIP frame when its user is a VIP.
 */
public class VipHeadView extends SimpleDraweeView {

    public VipHeadView(Context context) {
        super(context);
    }

    public VipHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String url, boolean vip) {
        setImageURI(url);
        if (vip) {
            setBackgroundResource(R.drawable.live_vip_head_frame);
        } else {
            setBackground(null);
        }
    }
}
