/*
 * Hosts RecentContactsFragment in a single frame and passes it the launch extras, which are the
 * share bundle.
 */
package qsbk.app.business.share.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import qsbk.app.R;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.QsbkApp;

/**
 * Shares to a chat contact: shows the recent contacts, one tap sends the share bundle's content.
 * Signed-out users are sent to sign in first.
 */
public class ShareToImActivity extends AppCompatActivity {

    public static void launch(Context context, Bundle shareBundle) {
        // For a signed-out user, the sign-in screen opens in place of the share screen and the
        // share bundle is not carried along.
        if (!QsbkApp.isUserLogin()) {
            LoginPermissionClickDelegate.startLoginActivity(context);
            return;
        }
        Intent intent = new Intent(context, ShareToImActivity.class);
        intent.putExtras(shareBundle);
        // A non-activity context has no task of its own, so the new-task flag is needed to start
        // the screen from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.share_to_im_content);
        setContentView(content);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(content.getId(), RecentContactsFragment.newInstance(getIntent().getExtras()))
                    .commitAllowingStateLoss();
        }
    }
}
