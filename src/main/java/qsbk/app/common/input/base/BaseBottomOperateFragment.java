package qsbk.app.common.input.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import qsbk.app.R;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.IInputState;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.im.GroupConversationActivity;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.utils.ToastUtil;

/**
 * The headless fragment behind a comment input: it drives the input's views (a
 * {@link BottomOperateHelper}), picks a picture for the comment, and sends the comment when the
 * send button is pressed ({@link #submitComment()}).
 */
public abstract class BaseBottomOperateFragment extends Fragment implements BottomOperateHelper.OperateHost {

    private static final int REQUEST_PICK_IMAGE = 0x3C1;

    protected BottomOperateHelper bottomOperateHelper;
    /** The users mentioned in the comment. */
    protected ArrayList<GroupConversationActivity.AtInfo> ats = new ArrayList<>();
    /** The picture picked for the comment, if any. */
    protected ImageInfo mCommentImageInfo;
    private IInputState mInputState;
    /** The host hears only of a change, since its own show or hide may call back here. */
    private boolean mInputShown;
    private SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate mOutSizeDelegate;

    public abstract void submitComment();

    public void setBottomOperateHepler(BottomOperateHelper helper) {
        bottomOperateHelper = helper;
        if (helper != null) {
            helper.setOperateHost(this);
        }
    }

    /** The text to send, without the spaces around it. */
    protected String getSubmitContent() {
        if (bottomOperateHelper == null || bottomOperateHelper.getEditText() == null) {
            return "";
        }
        return bottomOperateHelper.getEditText().getText().toString().trim();
    }

    @Override
    public void onSendClick() {
        if (getSubmitContent().isEmpty() && mCommentImageInfo == null
                && (bottomOperateHelper == null || bottomOperateHelper.getCurDisplayUrl() == null)) {
            ToastUtil.Short(getString(R.string.comment_empty_tips));
            return;
        }
        submitComment();
    }

    @Override
    public void onPictureClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            ImageInfo info = new ImageInfo();
            info.url = uri.toString();
            info.bigUrl = info.url;
            mCommentImageInfo = info;
            if (bottomOperateHelper != null) {
                bottomOperateHelper.showDisplayImage(info.url);
            }
        }
    }

    @Override
    public void onPictureRemoved() {
        mCommentImageInfo = null;
    }

    public void setInputStateListener(IInputState stateListener) {
        mInputState = stateListener;
    }

    /** Closes the input, leaving what was typed. */
    public void resetInputStatus() {
        if (bottomOperateHelper != null) {
            bottomOperateHelper.hideAll();
        }
        boolean wasShown = mInputShown;
        mInputShown = false;
        if (mInputState != null && wasShown) {
            mInputState.hide();
        }
    }

    /** Opens the input with the keyboard. */
    public void showInput() {
        if (bottomOperateHelper != null) {
            bottomOperateHelper.showOriginView();
            bottomOperateHelper.showSoftInput();
        }
        boolean wasShown = mInputShown;
        mInputShown = true;
        if (mInputState != null && !wasShown) {
            mInputState.show();
        }
    }

    /** Hears the keyboard's height as the screen's layout tells it. */
    public void setOutSizeNotifierRelativeLayoutDelegate(SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate delegate) {
        mOutSizeDelegate = delegate;
        // The emoji panel listens to the layout itself and passes the height on.
        if (bottomOperateHelper != null && bottomOperateHelper.setOutSizeDelegate(delegate)) {
            return;
        }
        View root = bottomOperateHelper == null ? null : bottomOperateHelper.getRootView();
        View layout = root == null ? null : root.getRootView().findViewById(R.id.root);
        if (layout instanceof SizeNotifierRelativeLayout) {
            ((SizeNotifierRelativeLayout) layout).setSizeNotifierRelativeLayoutDelegate(delegate);
        }
    }

    /** A touch on viewAbove (the content above the input) closes the input. */
    public void bindViewAbove(View viewAbove, View view) {
        if (viewAbove == null) {
            return;
        }
        viewAbove.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && bottomOperateHelper != null
                    && bottomOperateHelper.getRootView() != null
                    && bottomOperateHelper.getRootView().getVisibility() == View.VISIBLE) {
                resetInputStatus();
            }
            return false;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomOperateHelper != null) {
            bottomOperateHelper.onDestory();
        }
    }
}
