package qsbk.app.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

import qsbk.app.model.me.BaseUserInfo;

/**
 * A one-to-one chat. Its plain form shows whom it is with and the last message. The route gives
 * the other side as "sessionId".
 */
@Route(path = "/im/session")
public class ConversationActivity extends ImSimpleActivity {

    public static void launch(Activity activity, ContactListItem contact) {
        activity.startActivity(intent(activity, contact.id, contact.name, contact.lastMsg));
    }

    /** from is where the chat was started (an IMChatMsgSource as JSON, or a page name). */
    public static void launch(Context context, BaseUserInfo user, String from, boolean isNew) {
        Intent intent = intent(context, user.userId, user.userName, null);
        intent.putExtra("from", from);
        intent.putExtra("is_new", isNew);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String id, String name, String text) {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("to_id", id);
        intent.putExtra("to_name", name);
        intent.putExtra("text", text);
        return intent;
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    @Override
    protected CharSequence getCustomTitle() {
        String name = getIntent().getStringExtra("to_name");
        return name != null ? name : getIntent().getStringExtra("sessionId");
    }
}
