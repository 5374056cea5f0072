package qsbk.app.im;

import android.os.Bundle;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;

/**
 * The plain form of an IM screen that the code only opens: its title (on the action bar, where it
 * has one), and the text it was given in the extra "text".
 */
public abstract class ImSimpleActivity extends BaseActionBarActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.im_simple_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String text = getIntent().getStringExtra("text");
        ((TextView) findViewById(R.id.im_text)).setText(text == null && !needNewActionBar() ? getCustomTitle() : text);
    }
}
