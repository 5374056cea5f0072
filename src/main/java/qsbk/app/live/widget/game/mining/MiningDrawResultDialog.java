/*
 * Bottom sheet announcing a mining draw result. It picks a "mine" or "other" header by comparing
 * the user with the logged-in account. It shows the drawn item's image and a sentence in which the
 * user name and the item name are recoloured. initView finds the views and wires the close button,
 * and initData fills them from the user and item given to the constructor.
 */
package qsbk.app.live.widget.game.mining;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveUser;

public class MiningDrawResultDialog extends BaseDialog {

    private LiveUser mUser;
    private MiningConfig.MineItem mItem;

    private SimpleDraweeView ivImage;
    private TextView tvTips;
    private ImageView ivWho;


    public MiningDrawResultDialog(Context context, LiveUser liveUser, MiningConfig.MineItem itemGift) {
        super(context);
        mUser = liveUser;
        mItem = itemGift;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_game_mining_draw_result_dialog;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        ivWho = findViewById(R.id.iv_who);
        ivImage = findViewById(R.id.image);
        tvTips = findViewById(R.id.tv_tips);
    }

    @Override
    protected void initData() {
        // Both the origin id and the origin must match the logged-in user. A null user always
        // counts as someone else.
        boolean isMySelf = mUser != null && mUser.getOriginId() == UserInfoProviderHelper.getUserId()
                && mUser.getOrigin() == UserInfoProviderHelper.getUserOrigin();
        // The header is set even when the user or item is null, but the image and text are filled
        // only when both are present.
        ivWho.setImageResource(isMySelf ? R.drawable.live_game_mining_draw_my_result : R.drawable.live_game_mining_draw_other_result);
        if (mItem != null && mUser != null) {
            ivImage.setImageURI(mItem.gi);
            StringBuilder builder = new StringBuilder();
            // The four parts are joined with single spaces: congratulation, name, dig-out text,
            // item name. The spans below locate the name and item by these spaces.
            builder.append(AppUtils.getString(R.string.live_game_mining_congratulation)).append(" ")
                    .append(mUser.getName()).append(" ")
                    .append(AppUtils.getString(R.string.live_game_mining_dig_out)).append(" ").append(mItem.n);
            SpannableString spannableString = new SpannableString(builder.toString());
            // The first span runs from the first space to the second. For "A Bob B Gem", the
            // spaces are at 1, 5 and 7, so [1, 5) colours " Bob". A space inside the
            // congratulation text or the name moves these bounds.
            int startIndex = builder.indexOf(" ");
            int endIndex = builder.indexOf(" ", startIndex + 1);
            // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour, but not
            // text inserted at its start.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF254")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The third space follows the dig-out text, so the second span runs to the end. In the
            // example, [7, 11) colours " Gem".
            startIndex = builder.indexOf(" ", endIndex + 1);
            endIndex = builder.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF254")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTips.setText(spannableString);
        }
    }

    @Override
    protected float getDimAmount() {
        // Half-dimmed backdrop, with the dialog anchored to the bottom by getGravity.
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

}
