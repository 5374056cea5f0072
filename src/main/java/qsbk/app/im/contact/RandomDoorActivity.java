package qsbk.app.im.contact;

import qsbk.app.im.ImSimpleActivity;

/**
 * Opens a random user; its plain form shows its title.
 */
public class RandomDoorActivity extends ImSimpleActivity {
    @Override
    protected CharSequence getCustomTitle() {
        return "任意门";
    }
}
