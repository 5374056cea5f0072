/*
 * Configures the shared LiveLevelFragment base for the user role: it reports a user role, caps
 * levels at 500, fills the left and right upgrade-way cards with the watch-record and gift
 * resources, and appends six LevelPrvEntity entries to mLocalPrvEntities. It mirrors
 * LiveLevelOfAnchorFragment and differs only in the values returned and the resources used.
 */
package qsbk.app.live.ui.fragment;

import android.view.View;

import qsbk.app.live.R;

public class LiveLevelOfUserFragment extends LiveLevelFragment implements View.OnTouchListener {

    /**
     * Cap for the user scale. It is higher than the anchor's 300.
     */
    private static final int USER_MAX_LEVEL = 500;

    @Override
    protected boolean isUserRole() {
        // Returns true where the anchor subclass returns false.
        return true;
    }

    @Override
    protected int provideMaxLevel() {
        return USER_MAX_LEVEL;
    }

    @Override
    protected void initUpgradeWayView() {
        // The left card gets the watch-record resources and the right card the gift ones. Each
        // card is set as icon, then title, then description.
        mUpgradeWayOfLeftIconIv.setImageResource(R.drawable.live_level_record);
        mUpgradeWayOfLeftTitleTv.setText(R.string.level_watch_record);
        mUpgradeWayOfLeftContentTv.setText(R.string.live_level_exp);

        mUpgradeWayOfRightIconIv.setImageResource(R.drawable.live_level_gift);
        mUpgradeWayOfRightTitleTv.setText(R.string.level_gift);
        mUpgradeWayOfRightContentTv.setText(R.string.live_level_gift);
    }

    @Override
    protected void initLevelPrvEntities() {
        // Entries are added in non-decreasing threshold order: 2, 5, 5, 10, 30, 31. The list stays
        // sorted by level only if a new entry is inserted at its matching position rather than at
        // the end.
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(2)
                .setDefIconResId(R.drawable.live_level_rank)
                .setDefUnuseIconResId(R.drawable.live_level_rank_unused)
                .setDefNameResId(R.string.level_rank_live)
                .setDefDescResId(R.string.live_level_rank_intro));
        // The mic entry and the join-family entry both unlock at level 5. Like every entry, each
        // pairs a normal icon with an _unused icon variant.
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(5)
                .setDefIconResId(R.drawable.live_level_mic)
                .setDefUnuseIconResId(R.drawable.live_level_mic_unused)
                .setDefNameResId(R.string.live_level_mic)
                .setDefDescResId(R.string.live_level_mic_intro));
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(5)
                .setDefIconResId(R.drawable.live_level_join_family)
                .setDefUnuseIconResId(R.drawable.live_level_join_family_unused)
                .setDefNameResId(R.string.live_level_family)
                .setDefDescResId(R.string.live_level_joinfamily_intro));
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(10)
                .setDefIconResId(R.drawable.live_level_charge)
                .setDefUnuseIconResId(R.drawable.live_level_charge_unused)
                .setDefNameResId(R.string.live_level_charge)
                .setDefDescResId(R.string.live_level_charge_intro));
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(30)
                .setDefIconResId(R.drawable.live_level_family)
                .setDefUnuseIconResId(R.drawable.live_level_family_unused)
                .setDefNameResId(R.string.live_level_create_family)
                .setDefDescResId(R.string.live_level_createfamily_intro));
        // Level 31 directly follows the level-30 create-family entry.
        mLocalPrvEntities.add(new LevelPrvEntity()
                .setDefLevel(31)
                .setDefIconResId(R.drawable.live_level_enter)
                .setDefUnuseIconResId(R.drawable.live_level_enter_unused)
                .setDefNameResId(R.string.live_level_enter)
                .setDefDescResId(R.string.live_level_enter_intro));
    }
}
