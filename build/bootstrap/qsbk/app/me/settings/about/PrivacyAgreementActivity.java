package qsbk.app.me.settings.about;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that ads builds first. prepare.py takes it only while no source of the class is built. */
public class PrivacyAgreementActivity extends android.app.Activity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void launch(android.content.Context context) {
        }

        public boolean hasShowedLocal(android.content.Context context) {
            return !android.text.TextUtils.isEmpty(qsbk.app.utils.SharePreferenceUtils.getSharePreferencesValue("_agree_privacy"));
        }
    }
}
