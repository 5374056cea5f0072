/*
 * Lets the room owner view and edit an audio room's title or introduction, then returns the saved
 * text to the caller. launch passes the room id, current text, caption, mode and confirm flag as
 * extras. initView wires up closing, backdrop taps and keyboard tracking, and initData then sets
 * up one of two modes. Title mode opens straight into an editor with the keyboard up. Intro mode
 * shows scrollable read-only text until the confirm button switches it to an editor. Both modes
 * end in change, which posts the new text and returns it with RESULT_OK, or cancels if nothing
 * changed.
 */
package qsbk.app.live.ui.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

/**
 * 修改房间信息（标题，房间信息）
 */
public class AudioRoomNoticeActivity extends BaseActivity {

    /**
     * Holds TYPE_INTRO or TYPE_CAPTION. It picks the layout mode in initData and the request type
     * in change.
     */
    public int type;
    /**
     * Read from the extras with -1 when absent, and sent as a string with the modify request.
     */
    public long room_id;
    public static final int TYPE_INTRO = 0;//修改房间介绍
    public static final int TYPE_CAPTION = 1;//修改标题


    public ConstraintLayout root;
    public LinearLayout head;
    public TextView title;
    public TextView confirm;
    public EditText content;
    public TextView contentTv;
    public FrameLayout frameLayout;
    public ImageView close;
    /**
     * The text the screen opened with. change compares the edited text against it to skip the
     * request when nothing changed.
     */
    public String contentStr;
    public String caption;
    /**
     * When false, the confirm button is hidden. If no content was passed, a placeholder built from
     * the caption, or a fixed empty message, is shown instead.
     */
    public boolean showConfirm = true;


    protected KeyBoardUtils mKeyboardUtils;
    /**
     * True while the soft keyboard is hidden. A backdrop tap then closes the screen; while the
     * keyboard is up, the same tap only hides the keyboard.
     */
    protected boolean isHide;

    public static void launch(Context context, long room_id, String content, String caption, int type, boolean showConfirm, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, AudioRoomNoticeActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("content", content);
        intent.putExtra("caption", caption);
        intent.putExtra("type", type);
        intent.putExtra("showConfirm", showConfirm);
        // From an activity, the result comes back through onActivityResult and the opening
        // transition is suppressed. From any other context a new-task flag is required and no
        // result is delivered.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(0, 0);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_notice;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void initView() {
        root = (ConstraintLayout) findViewById(R.id.root);
        head = (LinearLayout) findViewById(R.id.head);
        title = (TextView) findViewById(R.id.title);
        confirm = (TextView) findViewById(R.id.confirm);
        content = (EditText) findViewById(R.id.content);
        contentTv = (TextView) findViewById(R.id.content_tv);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // A press that starts inside the read-only text returns false, so the platform sends the
        // rest of that gesture elsewhere and lifting the finger there neither hides the keyboard
        // nor closes the screen. Every other press and release is consumed, and a release hides
        // the keyboard if it is shown, otherwise cancels and closes.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        int X = (int) event.getRawX();
                        int Y = (int) event.getRawY();
                        return !isTouchPointInView(contentTv, X, Y);
                    case MotionEvent.ACTION_UP:
                        if (!isHide) {
                            KeyBoardUtils.hideSoftInput(getActivity());
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                }
                return true;
            }
        });
        mKeyboardUtils = KeyBoardUtils.build();
        mKeyboardUtils.setOnKeyboardHiddenChangedListener(this, new KeyBoardUtils.OnKeyboardHiddenChangedListener() {
            @Override
            public void onSoftKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
                // Recorded before the animation starts so the backdrop handler sees the current
                // keyboard state.
                isHide = hidden;
                startUpOrDownAnim(!hidden, keyboardHeight);
            }

            @Override
            public void onNavigationBarChanged(int height) {

            }
        });
    }

    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds are inclusive on all four edges. For example, a view at screen position (100,
        // 200) measuring 50 by 40 accepts x from 100 to 150 and y from 200 to 240.
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    public void startUpOrDownAnim(boolean isUp, int distance) {
        ObjectAnimator animator = null;

        if (isUp) {
            // Raises the header by half the keyboard height using integer division, so a height of
            // 601 gives -300. It always starts from 0, not from the current offset.
            animator = ObjectAnimator.ofFloat(head, View.TRANSLATION_Y, 0F, -distance / 2);
        } else if (!isUp) {
            // Starts from the header's current offset, so a raise that was interrupted still ends
            // at 0.
            animator = ObjectAnimator.ofFloat(head, View.TRANSLATION_Y, head.getTranslationY(), 0F);
        }
        if (animator != null) {
            // Raising takes 200 ms and lowering takes 100 ms.
            animator.setDuration(isUp ? 200 : 100);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    head.requestLayout();
                }

            });
            animator.start();
        }
    }


    @Override
    protected void initData() {
        // A missing type falls back to title mode.
        type = getIntent().getIntExtra("type", TYPE_CAPTION);
        contentStr = getIntent().getStringExtra("content");
        showConfirm = getIntent().getBooleanExtra("showConfirm", true);
        caption = getIntent().getStringExtra("caption");
        room_id = getIntent().getLongExtra("room_id", -1);

        if (showConfirm) {
            confirm.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(confirm, View.VISIBLE);
        } else {
            confirm.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(confirm, View.GONE);
            // Placeholders are used only when the confirm button is hidden and no content was
            // passed. Passed content is applied just below, whatever showConfirm is.
            if (TextUtils.isEmpty(contentStr)) {
                if (!TextUtils.isEmpty(caption)) {
                    content.setText(getString(R.string.live_notice_welcome, caption));
                    contentTv.setText(getString(R.string.live_notice_welcome, caption));
                } else {
                    content.setText(R.string.live_notice_empty);
                    contentTv.setText(R.string.live_notice_empty);
                }
            }
        }
        if (!TextUtils.isEmpty(contentStr)) {
            content.setText(contentStr);
            contentTv.setText(contentStr);
        }

        if (type == TYPE_CAPTION) {
            // Title mode forces the keyboard to be visible and pans the window rather than
            // resizing it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.bottomMargin = WindowUtils.dp2Px(25);
            layoutParams.topMargin = WindowUtils.dp2Px(18);
            frameLayout.setLayoutParams(layoutParams);
            contentTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentTv, View.GONE);
            content.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(content, View.VISIBLE);
            LinearLayout.LayoutParams confirmparams = (LinearLayout.LayoutParams) confirm.getLayoutParams();
            confirmparams.bottomMargin = WindowUtils.dp2Px(20);
            confirm.setLayoutParams(confirmparams);
            title.setText(R.string.live_notice_change_title);
            confirm.setText(R.string.live_start_complete);
            content.setHint(R.string.live_notice_edit_title);
            content.requestFocus();
            content.setSelection(content.getText().length());
            InputFilter[] filters = new InputFilter[1];
            // Title input is capped at 64 by the shared length filter, which is given the too-long
            // message resource.
            filters[0] = new TextLengthFilter(64, R.string.comment_too_long);
            content.setFilters(filters);
            KeyBoardUtils.showSoftInput(this);
            // Set directly so the backdrop handler treats the keyboard as shown before any
            // keyboard callback arrives.
            isHide = false;
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    change(content.getText().toString());
                }
            });
        } else if (type == TYPE_INTRO) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            confirm.setText(R.string.live_notice_edit);
            title.setText(R.string.live_notice_title);
            KeyBoardUtils.hideSoftInput(this);
            // Set directly, as in title mode, so a backdrop tap closes the screen before any
            // keyboard callback arrives.
            isHide = true;
            contentTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentTv, View.VISIBLE);
            // Lets long intro text scroll inside the read-only view.
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            content.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(content, View.GONE);
            // The editor stays disabled and hidden until the first confirm tap. Its 300-character
            // limit uses the platform length filter, not the filter used in title mode.
            content.setEnabled(false);
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // The first tap swaps the read-only text for the editor on a later turn of the
                    // UI queue. It then rebinds confirm, so the next tap submits.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            contentTv.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(contentTv, View.GONE);
                            content.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(content, View.VISIBLE);
                            content.setEnabled(true);
                            content.requestFocus();
                            content.setSelection(content.getText().length());
                            KeyBoardUtils.showSoftInput(getActivity());
                            confirm.setText(R.string.live_start_complete);
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Tracker.onClick(v);
                                    VdsAgent.onClick(this, v);
                                    change(content.getText().toString());
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    public void change(final String title) {
        // Only a title must be non-empty; an intro may be cleared to empty text.
        if (TextUtils.isEmpty(title) && type == TYPE_CAPTION) {
            ToastUtil.Short(R.string.live_notice_title_not_empty);
            return;
        }
        // Unchanged text cancels without a network call. If the screen opened with no content,
        // contentStr is null, so an empty submission does not match here and still sends a
        // request.
        if (TextUtils.equals(contentStr, title)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // On success the keyboard is hidden and the new text is returned under the same "content"
        // key the launcher used. On failure the server message is shown and the screen stays open
        // for another try.
        NetRequest.getInstance().post("https://live.app.example/audio/room/intro/modify", new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                KeyBoardUtils.hideSoftInput(getActivity());
                ToastUtil.Short(R.string.live_notice_change_success);
                Intent intent = new Intent();
                intent.putExtra("content", title);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int err, String msg) {
                ToastUtil.Short(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both modes send the text under "intro"; only the "type" value tells a title from
                // an introduction.
                params.put("type", (type == TYPE_CAPTION ? "title" : "intro"));
                params.put("intro", title);
                params.put("room_id", room_id + "");
                return params;
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, so every exit, including the close button and backdrop taps,
        // skips the closing animation.
        overridePendingTransition(0, 0);
    }
}
