package qsbk.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.image.FrescoImageloader;

/**
 * The signed-in user's cover picture: taken with the camera or picked from the album, then cropped
 * and uploaded as the base screen does; the new cover shows once it is set.
 */
public class SettingPersonalBigCoverActivity extends SettingPersonalBigCoverBaseActivity {

    private ImageView mCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_personal_big_cover);
        mUserInfo = QsbkApp.getLoginUserInfo();
        mCover = findViewById(R.id.big_cover);
        findViewById(R.id.big_cover_camera).setOnClickListener(v -> startCamera());
        findViewById(R.id.big_cover_album).setOnClickListener(v -> startAlbum());
    }

    @Override
    protected void getBigCoverSucess(Uri url) {
        FrescoImageloader.displayImage(mCover, url.toString());
    }
}
