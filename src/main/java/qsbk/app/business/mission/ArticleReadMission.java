package qsbk.app.business.mission;

import qsbk.app.utils.SharePreferenceUtils;

/** The article-reading mission; its test UI is switched from the test-domain screen. */
public class ArticleReadMission {
    private static final String KEY_SHOW_TEST_UI = "read_mission_show_test_ui";
    private static final ArticleReadMission INSTANCE = new ArticleReadMission();
    private long mReadStartMs;
    private long mReadMs;

    public static ArticleReadMission getInstance() {
        return INSTANCE;
    }

    public boolean isShowTestUI() {
        return SharePreferenceUtils.getSharePreferencesBoolValue(KEY_SHOW_TEST_UI);
    }

    public void setTestUIVisible(boolean visible) {
        SharePreferenceUtils.setSharePreferencesValue(KEY_SHOW_TEST_UI, visible);
    }

    /** An article (a video) is being read from now on. */
    public void readStart() {
        if (mReadStartMs == 0) {
            mReadStartMs = android.os.SystemClock.elapsedRealtime();
        }
    }

    /** The reading stopped: its time counts towards the mission. */
    public void readStop() {
        if (mReadStartMs != 0) {
            mReadMs += android.os.SystemClock.elapsedRealtime() - mReadStartMs;
            mReadStartMs = 0;
        }
    }
}
