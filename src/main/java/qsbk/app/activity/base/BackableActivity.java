package qsbk.app.activity.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain screen under the window action bar of AppTheme.ActionBar: the bar's back (up) button
 * closes it.
 */
public class BackableActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
