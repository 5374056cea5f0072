/*
 * Compound view showing one gift's icon, name and count from a UserGiftData. The constructors
 * inflate a layout into this view and keep references to its three child views, and setGiftInfo
 * copies the gift's image URL, name and count into them.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.model.UserGiftData;
import qsbk.app.live.R;

public class UserGiftGallery extends RelativeLayout {
    public TextView name;
    public SimpleDraweeView icon;
    public TextView count;
    private static final String TAG = "UserGiftGallery";

    public UserGiftGallery(Context context) {
        this(context, null);
    }

    public UserGiftGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGiftGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The null check on icon keeps the layout from being inflated twice.
        if (icon == null) {
            View view = inflate(getContext(), R.layout.user_gift_gallery_view, this);
            name = (TextView) view.findViewById(R.id.gift_name);
            icon = (SimpleDraweeView) view.findViewById(R.id.gift_icon);
            count = (TextView) view.findViewById(R.id.gift_count);
        }
    }

    public void setGiftInfo(UserGiftData gift) {
        // A null gift leaves whatever the views showed before.
        if (gift == null) return;
        icon.setImageURI(gift.imageUrl);
        name.setText(gift.giftName);
        // String concatenation turns the count into text before it is shown.
        count.setText("" + gift.count);
    }

}
