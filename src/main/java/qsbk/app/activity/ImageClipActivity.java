package qsbk.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Crops the picture of "uri" (a string) to the cover's shape, and gives back the cropped
 * picture's uri as a string under the same key.
 */
public class ImageClipActivity extends Activity {

    /** The cover's width to height. */
    private static final int ASPECT_X = 4;
    private static final int ASPECT_Y = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String source = getIntent().getStringExtra("uri");
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri output = Uri.fromFile(new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg"));
        Crop.of(Uri.parse(source), output).withAspect(ASPECT_X, ASPECT_Y).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("uri", Crop.getOutput(data).toString());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
