/*
 * Shows a user's avatar full screen on top of BaseImageViewer. It adds an avatar container that
 * can open the photo-frame web page. launch packs the position, image list, source bounds, user
 * and source into the intent, and onCreate reads the user back and hides the container. When the
 * enter animation ends, the "hasHeadFrame" flag in indexConfig makes the container visible or
 * gone. Only a visible container is drawn by showLinkAvatar, which runs again on every resume.
 * Tapping the container opens the web page for a logged-in user and the login screen otherwise.
 */
package qsbk.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONObject;

import java.util.ArrayList;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.VHeadSimpleDrawee;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.utils.CommonCodeUtils;
import qsbk.app.utils.QbImageHelper;

public class AvatarImageViewer extends BaseImageViewer {

    VHeadSimpleDrawee mVhView;
    BaseUserInfo mUser;
    View mLinkView;

    public static void launch(Context context, BaseUserInfo user, int position,
                              ArrayList<? extends ImageInfo> list, Rect[] bounds, String source) {
        Intent intent = new Intent(context, AvatarImageViewer.class);
        intent.putExtra("image_position", position);
        intent.putExtra("image_data", list);
        intent.putExtra("image_location", bounds);
        intent.putExtra("user", user);
        intent.putExtra("source", source);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // Passing zero for both animations turns off the default window transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Wraps the single image in a one-element list, with position 0 and a one-element bounds
     * array, so both entry points share the same intent layout.
     */
    public static void launch(Context context, BaseUserInfo user, ImageInfo image, Rect bound, String source) {
        ArrayList list = new ArrayList<ImageInfo>();
        list.add(image);
        launch(context, user, 0, list, new Rect[]{bound}, source);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves mUser null. showLinkAvatar and onEnterAnimationEnd then skip all
        // their avatar work.
        mUser = (BaseUserInfo) getIntent().getSerializableExtra("user");

        mVhView = findViewById(R.id.avatar);

        mLinkView = findViewById(R.id.avatar_container);
        // Starts INVISIBLE rather than GONE. This keeps its layout space while showLinkAvatar
        // skips drawing, until onEnterAnimationEnd decides whether it is shown at all.
        mLinkView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mLinkView, View.INVISIBLE);
        mLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (QsbkApp.isUserLogin()) {
                    SimpleWebActivity.launch(AvatarImageViewer.this, Constants.MISSION_PHOTO_FRAME);
                } else {
                    ActionBarLoginActivity.launch(AvatarImageViewer.this);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        showLinkAvatar();
    }

    private void showLinkAvatar() {
        if (mUser != null && mLinkView != null && mLinkView.getVisibility() == View.VISIBLE) {
            // When the viewed user is the logged-in user, the session's user info supplies the
            // avatar URL and jewelry instead of the passed user.
            if (QsbkApp.isUserLogin() && TextUtils.equals(QsbkApp.getLoginUserInfo().userId, mUser.userId)) {
                //显示当前的头像
                CommonCodeUtils.showAvatarJewelry(mVhView, QsbkApp.getLoginUserInfo());
                String url = QbImageHelper.absoluteUrlOfMediumUserIcon(QsbkApp.getLoginUserInfo());
                FrescoImageloader.displayAvatar(mVhView, url);
            } else {
                String url = QbImageHelper.absoluteUrlOfMediumUserIcon(mUser);
                FrescoImageloader.displayAvatar(mVhView, url);
                CommonCodeUtils.showAvatarJewelry(mVhView, mUser);
            }
        }
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();

        // With no user, the container stays INVISIBLE and is never drawn.
        if (mUser != null) {
            JSONObject config = QsbkApp.indexConfig();
            // A missing index config is treated like hasHeadFrame being false, so the container is
            // removed from the layout.
            if (config != null) {
                boolean hasHeadFrame = config.optBoolean("hasHeadFrame", false);
                if (hasHeadFrame) {
                    mLinkView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mLinkView, View.VISIBLE);
                    // The first call in onResume came before the container was visible, so it drew
                    // nothing. This call does the first draw.
                    showLinkAvatar();
                } else {
                    mLinkView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mLinkView, View.GONE);
                }
            } else {
                mLinkView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLinkView, View.GONE);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_imageviewer_avatar;
    }
}
