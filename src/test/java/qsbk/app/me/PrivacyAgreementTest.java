/*
 * Starts the app through AppLauncher.start with no agreement value saved, so the last activity on
 * the start path is PrivacyAgreementActivity. Agreeing stores the agreement, sets RESULT_OK and
 * finishes. A first refusal keeps the screen open and shows the exit wording. A second refusal
 * finishes the screen without any agreement value saved.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.startServer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;
import qsbk.app.utils.SharePreferenceUtils;

/** The privacy agreement at the app's first start. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    /** The start asks for the agreement as the launcher does, before anything else. */
    private PrivacyAgreementActivity agreementOnStart() throws Exception {
        // startServer also signs out any signed-in user, so every start begins from the same
        // state.
        startServer();
        List<Activity> path = AppLauncher.start();
        return (PrivacyAgreementActivity) path.get(path.size() - 1);
    }

    @Test
    public void agreeingIsKeptAndTheStartGoesOn() throws Exception {
        PrivacyAgreementActivity agreement = agreementOnStart();
        agreement.mOkView.performClick();
        // hasShowedLocal reads back what the agree click stored.
        assertTrue(PrivacyAgreementActivity.Companion.hasShowedLocal(agreement));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(agreement).getResultCode());
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void aSecondRefusalEndsTheApp() throws Exception {
        PrivacyAgreementActivity agreement = agreementOnStart();
        agreement.mNoView.performClick();
        // The first refusal only changes the screen; the exit button text confirms that it moved
        // to the second stage.
        assertFalse(agreement.isFinishing());
        assertTrue(shows(agreement, "不同意并退出"));
        agreement.mNoView.performClick();
        assertTrue(agreement.isFinishing());
        // Both a missing value and an empty value mean no agreement was stored.
        assertTrue(SharePreferenceUtils.getSharePreferencesValue(PrivacyAgreementActivity.AGREE_PRIVACY) == null
                || SharePreferenceUtils.getSharePreferencesValue(PrivacyAgreementActivity.AGREE_PRIVACY).isEmpty());
    }
}
