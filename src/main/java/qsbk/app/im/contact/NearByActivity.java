package qsbk.app.im.contact;

import qsbk.app.im.ImSimpleActivity;

/**
 * The people near the signed-in user; its plain form shows its title.
 */
public class NearByActivity extends ImSimpleActivity {
    @Override
    protected CharSequence getCustomTitle() {
        return "附近的人";
    }
}
