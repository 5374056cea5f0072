/*
 * Shows the picture at the "uri" extra, which the user confirms or cancels. Confirming sends the
 * same string back as "uploadUri" with RESULT_OK; cancelling only closes the screen.
 */
package qsbk.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;

/**
 * Shows the picture of "uri" for the user to confirm; confirming gives it back as "uploadUri".
 */
public class ShowCollectImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_collect_image);
        final String uri = getIntent().getStringExtra("uri");
        SimpleDraweeView image = findViewById(R.id.collect_image);
        if (uri != null) {
            image.setImageURI(Uri.parse(uri));
        }
        findViewById(R.id.collect_cancel).setOnClickListener(v -> {
            // Both calls pass the click on to the two analytics libraries before it is handled.
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            // No setResult here, so the caller gets RESULT_CANCELED with no data.
            finish();
        });
        findViewById(R.id.collect_confirm).setOnClickListener(v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            // The result holds the same string that came in, unchanged.
            Intent result = new Intent();
            result.putExtra("uploadUri", uri);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
