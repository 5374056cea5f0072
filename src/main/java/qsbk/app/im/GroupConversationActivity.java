package qsbk.app.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A group chat. Its plain form shows the group's name.
 */
public class GroupConversationActivity extends ImSimpleActivity {

    /** A user @-mentioned in a text: the id and the name as written. */
    public static class AtInfo {
        public String uid;
        public String name;
    }

    public static void launch(Context context, String groupId, String icon, String name) {
        Intent intent = new Intent(context, GroupConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("group_id", groupId);
        intent.putExtra("icon", icon);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected CharSequence getCustomTitle() {
        return getIntent().getStringExtra("name");
    }
}
