/*
 * Lets the signed-in user pick one of four page backgrounds and hands the edited profile back.
 * onCreate builds one radio button per background and checks the current one. submit builds a new
 * UserInfo from the signed-in user's JSON, sets its bg to the checked button's index, and
 * finishes.
 */
package qsbk.app.me.userhome.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.model.me.UserInfo;

/**
 * The signed-in user's profile to complete or edit, here its page background: "完成" gives the
 * caller RESULT_OK with the edited profile as the "user_info" extra. The caller's request code is
 * the "key_from" extra.
 */
public class InfoCompleteActivity extends AppCompatActivity {
    private static final int BACKGROUND_COUNT = 4;

    private RadioGroup mBackgrounds;

    /**
     * The same value serves as the request code and as the "key_from" extra.
     */
    public static void launch(Activity activity, int from) {
        Intent intent = new Intent(activity, InfoCompleteActivity.class);
        intent.putExtra("key_from", from);
        activity.startActivityForResult(intent, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no signed-in user there is no profile to edit, so the screen closes at once.
        if (!QsbkApp.isUserLogin()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_info_complete);
        UserInfo user = QsbkApp.getLoginUserInfo();
        ((TextView) findViewById(R.id.userName)).setText(user.userName);
        mBackgrounds = findViewById(R.id.backgrounds);
        // e.g. bg "2" checks the third button, and a value of 4 or more checks none.
        int current = parse(user.bg);
        for (int i = 0; i < BACKGROUND_COUNT; i++) {
            RadioButton button = new RadioButton(this);
            // Each button needs its own id, because the group checks buttons by id.
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText("背景 " + (i + 1));
            mBackgrounds.addView(button);
            if (i == current) {
                mBackgrounds.check(button.getId());
            }
        }
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Null or non-numeric values give 0, the first background.
     */
    private static int parse(String bg) {
        try {
            return Integer.parseInt(bg);
        } catch (Exception e) {
            return 0;
        }
    }

    private void submit() {
        UserInfo edited = new UserInfo(QsbkApp.getLoginUserInfo().toJSONObject());
        View checked = mBackgrounds.findViewById(mBackgrounds.getCheckedRadioButtonId());
        // With nothing checked, bg keeps the signed-in user's value; otherwise the Integer tag
        // becomes "0" to "3".
        if (checked != null) {
            edited.bg = String.valueOf(checked.getTag());
        }
        Intent data = new Intent();
        data.putExtra("user_info", edited);
        setResult(RESULT_OK, data);
        finish();
    }
}
