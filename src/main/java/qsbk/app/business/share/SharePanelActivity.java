package qsbk.app.business.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A column of share options: a tap answers the screen that opened it with the option's code as
 * the result code, and resultData() as the result's data.
 */
abstract class SharePanelActivity extends AppCompatActivity {
    protected LinearLayout mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = new LinearLayout(this);
        mOptions.setOrientation(LinearLayout.VERTICAL);
        setContentView(mOptions);
    }

    /** The data that goes back with the chosen code; none unless a panel says otherwise. */
    protected Intent resultData() {
        return null;
    }

    protected void addOption(String text, final int code) {
        TextView option = new TextView(this);
        option.setText(text);
        option.setGravity(Gravity.CENTER);
        option.setPadding(0, 32, 0, 32);
        option.setOnClickListener(v -> {
            setResult(code, resultData());
            finish();
        });
        mOptions.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
