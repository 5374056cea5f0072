/*
 * Starts the group search screen from any context; the screen takes its title from getCustomTitle.
 */
package qsbk.app.im.group;

import android.content.Context;
import android.content.Intent;

import qsbk.app.im.ImSimpleActivity;

/**
 * Searches the groups to join.
 */
public class SearchGroupActivity extends ImSimpleActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchGroupActivity.class));
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "搜索群";
    }
}
