/*
 * Builds a comment input bar from input_layout with three areas: a placeholder row of icons and
 * text, the real edit area holding the EditText and send button, and an operation row of hot-word,
 * image and GIF buttons. Only the placeholder row is visible at the start. Tapping any of the five
 * placeholder views calls showRealEdit(true), which hides the placeholder and shows the edit and
 * operation areas together. Each visibility change is paired with a VdsAgent call so the GrowingIO
 * SDK sees it, and each click goes to both click trackers first.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.qarticle.detail.slide.EmotionHelper;

public class InputView extends FrameLayout implements View.OnClickListener {

    /**
     * These are the three containers that showRealEdit switches. The placeholder always takes the
     * opposite visibility to the other two.
     */
    private View viewShowContainer;
    private View viewRealContainer;
    private View viewOperateContainer;

    private View showEmoji;
    private View showEdit;
    private View showGif;
    private View showImage;
    private View showWord;

    private EditText edittext;
    private View submitBtn;
    private View exceedWord;
    private View operateWord;
    private View operateImage;
    private View operateGif;


    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    /**
     * The findViewById results are used without null checks, so input_layout must contain every id
     * looked up here.
     */
    private void initAll() {
        LayoutInflater.from(getContext()).inflate(R.layout.input_layout, this);

        viewShowContainer = findViewById(R.id.show_input_id);
        viewRealContainer = findViewById(R.id.addCmtLayout);
        viewOperateContainer = findViewById(R.id.bottom_operate_container_id);

        showEmoji = findViewById(R.id.show_input_iv_emoji_id);
        showEdit = findViewById(R.id.show_input_tv_id);
        showGif = findViewById(R.id.show_input_iv_gif_id);
        showImage = findViewById(R.id.show_input_iv_image_id);
        showWord = findViewById(R.id.show_input_iv_word_id);

        edittext = (EditText) findViewById(R.id.addCmtEditText);
        submitBtn = findViewById(R.id.send);
        exceedWord = findViewById(R.id.exceed_words);

        operateWord = findViewById(R.id.operate_hot_word_id);
        operateImage = findViewById(R.id.operate_send_img);
        operateGif = findViewById(R.id.operate_gif_id);

        // The starting state matches showRealEdit(false): the placeholder is shown, and the edit
        // and operation areas are GONE rather than INVISIBLE, so they take no space.
        viewShowContainer.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(viewShowContainer, VISIBLE);
        viewOperateContainer.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(viewOperateContainer, GONE);
        viewRealContainer.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(viewRealContainer, GONE);

        showEmoji.setOnClickListener(this);
        showEdit.setOnClickListener(this);
        showGif.setOnClickListener(this);
        showImage.setOnClickListener(this);
        showWord.setOnClickListener(this);

        // The send, word-limit and operate views share this listener, but onClick has no case for
        // their ids, so their taps reach only the tracking calls.
        submitBtn.setOnClickListener(this);
        exceedWord.setOnClickListener(this);
        operateWord.setOnClickListener(this);
        operateImage.setOnClickListener(this);
        operateGif.setOnClickListener(this);
    }

    public void setEmojiHelper(EmotionHelper helper) {
        // Hands the whole view to the helper, which sets up its emotion widget against it. The
        // helper must not be null.
        helper.initEmotionWidget(this);
    }

    public void setInEditText(String str) {

    }

    public void addInEditText(String str) {

    }

    private void showRealEdit(boolean showRealEdit) {
        // GONE removes a view from layout, so the placeholder and the edit area never both take
        // space in the frame.
        int showVisibility = showRealEdit ? GONE : VISIBLE;
        viewShowContainer.setVisibility(showVisibility);
        VdsAgent.onSetViewVisibility(viewShowContainer, showVisibility);
        int operateVisibility = showRealEdit ? VISIBLE : GONE;
        viewOperateContainer.setVisibility(operateVisibility);
        VdsAgent.onSetViewVisibility(viewOperateContainer, operateVisibility);
        int realVisibility = showRealEdit ? VISIBLE : GONE;
        viewRealContainer.setVisibility(realVisibility);
        VdsAgent.onSetViewVisibility(viewRealContainer, realVisibility);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        // All five cases do the same thing; they differ only in which placeholder view was tapped.
        switch (view.getId()) {
            case R.id.show_input_iv_emoji_id:
                showRealEdit(true);
                break;
            case R.id.show_input_tv_id:
                showRealEdit(true);
                break;
            case R.id.show_input_iv_image_id:
                showRealEdit(true);
                break;
            case R.id.show_input_iv_gif_id:
                showRealEdit(true);
                break;
            case R.id.show_input_iv_word_id:
                showRealEdit(true);
                break;
        }
    }

}
