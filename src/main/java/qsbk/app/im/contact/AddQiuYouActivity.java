package qsbk.app.im.contact;

import qsbk.app.im.ImSimpleActivity;

/**
 * Finds users to add as friends; its plain form shows its title.
 */
public class AddQiuYouActivity extends ImSimpleActivity {
    @Override
    protected CharSequence getCustomTitle() {
        return "添加糗友";
    }
}
