package qsbk.app.im.group;

import qsbk.app.im.ImSimpleActivity;

/**
 * Creates a group; its plain form shows its title.
 */
public class CreateNewGroupActivity extends ImSimpleActivity {
    @Override
    protected CharSequence getCustomTitle() {
        return "创建群";
    }
}
