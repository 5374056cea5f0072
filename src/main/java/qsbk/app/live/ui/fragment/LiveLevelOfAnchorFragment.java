/*
 * Configures the shared LiveLevelFragment base for the anchor role: it reports a non-user role,
 * caps levels at 300, fills the left and right upgrade-way cards from the live and gift-receive
 * resources, and appends three LevelPrvEntity entries to mLocalPrvEntities.
 */
package qsbk.app.live.ui.fragment;

import android.view.View;

import qsbk.app.live.R;

/**
 * 主播等级说明界面
 */

public class LiveLevelOfAnchorFragment extends LiveLevelFragment implements View.OnTouchListener {

    /**
     * Returned by provideMaxLevel. The user role uses 500 instead.
     */
    private static final int ANCHOR_MAX_LEVEL = 300;

    @Override
    protected boolean isUserRole() {
        // Returns false where LiveLevelOfUserFragment returns true.
        return false;
    }

    @Override
    protected int provideMaxLevel() {
        return ANCHOR_MAX_LEVEL;
    }

    @Override
    protected void initUpgradeWayView() {
        // Both cards are filled the same way: icon, then title, then description text.
        mUpgradeWayOfLeftIconIv.setImageResource(R.drawable.live_level_live);
        mUpgradeWayOfLeftTitleTv.setText(R.string.level_live);
        mUpgradeWayOfLeftContentTv.setText(R.string.level_live_desc);

        mUpgradeWayOfRightIconIv.setImageResource(R.drawable.live_level_gift_receive);
        mUpgradeWayOfRightTitleTv.setText(R.string.level_gift_receive);
        mUpgradeWayOfRightContentTv.setText(R.string.level_gift_receive_desc);
    }

    @Override
    protected void initLevelPrvEntities() {
        // Each entry carries a threshold from setDefLevel, a normal and an unused icon, a name and
        // a description. The entries are kept in the order they are added.
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(1)
                .setDefIconResId(R.drawable.live_level_rank_anchor)
                .setDefUnuseIconResId(R.drawable.live_level_rank_anchor_unused)
                .setDefNameResId(R.string.level_rank_live)
                .setDefDescResId(R.string.live_level_rank_intro));
        // Both level-5 entries share level_waiting as their description instead of having an own
        // intro string.
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(5)
                .setDefIconResId(R.drawable.live_level_pk)
                .setDefUnuseIconResId(R.drawable.live_level_pk_unused)
                .setDefNameResId(R.string.level_pk)
                .setDefDescResId(R.string.level_waiting));
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(5)
                .setDefIconResId(R.drawable.live_level_special_gift)
                .setDefUnuseIconResId(R.drawable.live_level_special_gift_unused)
                .setDefNameResId(R.string.level_special_gift)
                .setDefDescResId(R.string.level_waiting));
    }
}
