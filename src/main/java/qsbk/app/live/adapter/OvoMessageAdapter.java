/*
 * Renders the chat rows of a one-on-one live room, picking the row shape by message class. A
 * user-info message becomes one styled block in the content view: name and state, then up to three
 * identity badges on a new line, then the intro in grey. It also toggles the name view through
 * setGone. Every other message fills the name view, which is hidden for system messages and can
 * carry a game icon, and colours the content by message kind. All binding runs through convert,
 * which wraps convertDirectly.
 */
package qsbk.app.live.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.model.User;
import qsbk.app.core.model.UserExtra;
import qsbk.app.core.model.UserExtraItem;
import qsbk.app.core.model.UserExtraValue;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveOvoGameRequestMessage;
import qsbk.app.live.model.LiveOvoGameResponseMessage;
import qsbk.app.live.model.LiveOvoUserInfoMessage;

public class OvoMessageAdapter extends BaseQuickAdapter<LiveMessage, BaseViewHolder> {
    private static final String TAG = "OvoMessageAdapter";

    /**
     * Opaque ARGB content colours returned by getContentTextColor for system, gift and plain
     * messages.
     */
    private static final int TEXT_COLOR_MESSAGE = 0xFFFFFFFF;
    private static final int TEXT_COLOR_GIFT = 0xFFFFF13E;
    private static final int TEXT_COLOR_SYSTEM = 0xFF74FEF8;

    public OvoMessageAdapter(List<LiveMessage> data) {
        super(R.layout.item_ovo_message, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveMessage item) {
        // Any exception while binding is swallowed so one bad message cannot crash the list.
        // An example is a null user. The row keeps
        // whatever was set before the exception.
        try {
            convertDirectly(holder, item);
        } catch (Exception e) {
            // 渲染失败时忽略该条消息
        }
    }

    private void convertDirectly(BaseViewHolder holder, LiveMessage item) {
        // User-info messages skip the name view and the colour constants entirely; all colour
        // comes from spans.
        if (item instanceof LiveOvoUserInfoMessage) {
            // OVO用户信息特殊处理
            User user = ((LiveOvoUserInfoMessage) item).user;

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(user.getName()).append(" ").append(user.getState());
            // Both ends of this span are inclusive, so the later appends also grow it. The badge
            // and intro spans are set afterwards, over the same text.
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (user.userExtras != null && !user.userExtras.isEmpty()) {
                // This counts the badges appended across all extras. It drives two things: the
                // newline before the first badge and the cap of three.
                int count = 0;
                for (UserExtra extra : user.userExtras) {
                    // Only category 2 extras are read. An extra with a null or empty item list
                    // adds nothing.
                    if (extra.category != 2 || extra.items == null || extra.items.isEmpty()) {
                        // 1. 只显示身份标识
                        // 2. 没有身份标识，直接walk to next
                        continue;
                    }
                    for (UserExtraItem item1 : extra.items) {
                        if (item1.values == null || item1.values.isEmpty()) {
                            // 1. 身份标识item没有标识，则walk to next item
                            continue;
                        }
                        // 添加第一个身份时换行
                        if (++count == 1) builder.append("\n");

                        // append身份标识
                        UserExtraValue extraValue = item1.values.get(0);
                        // The start index is taken before the value and its trailing space are
                        // appended, so the colour span covers both. For example, "Ann live" has
                        // length 8, the newline makes 9, and badge "VIP " gets the span 9..13.
                        int start = builder.length();
                        builder.append(extraValue.value).append(" ");
                        // The item's bgColor is used as the text colour. A null or unparsable
                        // value leaves the badge in the default colour.
                        try {
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(item1.bgColor)),
                                    start, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } catch (Exception e) {
                            // 颜色无效时使用默认颜色
                        }

                        // 最多3个身份标识
                        if (count >= 3) break;
                    }
                    // The inner break only leaves the item loop. Without this outer break, the
                    // next category 2 extra would append a fourth badge before its own check
                    // stopped it.
                    if (count >= 3) break;
                }
            }

            // 换行显示个人签名
            int start = builder.length();
            // The start index is taken before the newline, so the grey span also covers the line
            // break.
            builder.append("\n").append(user.getIntroOrDefault());
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#D1D1D1")), start, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.setGone(R.id.ovo_msg_item_tv_name, false);
            holder.setText(R.id.ovo_msg_item_tv_content, builder);
        } else {
            // Any message that is not user info takes this branch, including game request and
            // response messages.
            TextView name = (TextView) holder.getView(R.id.ovo_msg_item_tv_name);
            if (item.isSystemMessage()) {
                name.setVisibility(View.GONE);
                // Each visibility change is also reported to VdsAgent, matching the direct
                // setVisibility call.
                VdsAgent.onSetViewVisibility(name, View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name, View.VISIBLE);
                name.setText(String.format("%s ", item.getUserName()));
                // getNameDrawable returns 0 when there is no icon. That clears any left drawable
                // that a recycled row carried over.
                name.setCompoundDrawablesWithIntrinsicBounds(getNameDrawable(item), 0, 0, 0);
            }

            holder.setText(R.id.ovo_msg_item_tv_content, item.getContent());
            holder.setTextColor(R.id.ovo_msg_item_tv_content, getContentTextColor(item));
        }
    }

    /**
     * System is checked first, so a message that is both system and gift gets the system colour.
     */
    private int getContentTextColor(LiveMessage msg) {
        if (msg.isSystemMessage()) {
            return TEXT_COLOR_SYSTEM;
        } else if (msg.isGiftMessage()) {
            return TEXT_COLOR_GIFT;
        } else {
            return TEXT_COLOR_MESSAGE;
        }
    }

    /**
     * Only game response messages whose type is TRUE_WORDS or OVO get an icon. Everything else,
     * including request messages, returns 0.
     */
    private @DrawableRes
    int getNameDrawable(LiveMessage msg) {
        if (msg instanceof LiveOvoGameResponseMessage) {
            int gameType = ((LiveOvoGameResponseMessage) msg).getGameType();
            if (gameType == LiveOvoGameRequestMessage.TRUE_WORDS) {
                return R.drawable.live_true_words_btn_small;
            } else if (gameType == LiveOvoGameRequestMessage.OVO) {
                return R.drawable.live_ovo_btn_small;
            }
        }
        return 0;
    }

    /** Adds message at the end of the list and shows it. */
    public void addItem(LiveMessage message) {
        addData(message);
    }
}
