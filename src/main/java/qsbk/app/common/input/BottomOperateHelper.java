/*
 * Wires up the bottom comment bar found under a screen's root view, so that one of its panels at a
 * time is open. initView looks up the views, creates a panel only when its list is in the layout,
 * and binds the function buttons. Every switch goes through showPanel, which hides the other
 * panels and the emoji panel. Panels hand picked items back through the PushDataEvent methods,
 * which record ids, show a GIF above the text or append a word. clearAllData ends one comment, and
 * onDestory releases the panels.
 */
package qsbk.app.common.input;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.common.widget.ISizeNotifier;
import qsbk.app.common.widget.QiushiEmotionHandler;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.im.ChatMsgEmotionData;
import qsbk.app.model.common.input.HotGifBean;
import qsbk.app.model.common.input.RecommendPicBean;
import qsbk.app.model.common.input.WordBean;
import qsbk.app.qarticle.detail.slide.EmotionHelper;

/**
 * The views of the comment input at the bottom of a screen (the layout comment_bottom_operate): the
 * edit text and its send button, the row of function buttons (text, hot words, GIFs, emoji,
 * picture), the panels they open, and the GIF or picture shown above the text before it is sent.
 * The emoji panel is an {@link EmotionHelper}: it takes turns with the keyboard, as the screen's
 * layout R.id.root (an {@link ISizeNotifier}) reports the keyboard's height.
 * It remembers which hot GIFs, hot words and recommended GIFs went into the comment.
 */
public class BottomOperateHelper implements PushDataEvent {

    /**
     * Told after the bar has done its own work for a button. For the picture button, the
     * OperateHost hears it first.
     */
    public interface onFunctionButtOnClickListener {
        void onEditClick();

        void onWordClick();

        void onGifClick();

        void onEmojiClick();

        void onPictureClick();
    }

    /** The screen side of the input: sending, picking a picture and taking it away (the ×). */
    public interface OperateHost {
        void onSendClick();

        void onPictureClick();

        void onPictureRemoved();
    }

    private View mRoot;
    private View mInputLayout;
    private EditText mEditText;
    private View mSendView;
    private View mDisplayContainer;
    private SimpleDraweeView mDisplayImage;
    private View mEmotions;
    /**
     * The panels created so far, in creation order. showPanel hides all but one, and onBack closes
     * the first one that is showing.
     */
    private final List<BottomViewOperateEvent> mPanels = new ArrayList<>();
    private GifHelper mGifHelper;
    private HotWordHelper mHotWordHelper;
    private RecommendGifHelper mRecommendGifHelper;
    private AudioHelper mAudioHelper;
    private onFunctionButtOnClickListener mFunctionListener;
    private OperateHost mHost;
    private EmotionHelper mEmotionHelper;
    /**
     * Reached only through CommentEmotionHelper.onSizeChanged, so it is called only when the emoji
     * panel exists.
     */
    private SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate mOutSizeDelegate;

    /**
     * The GIF sent with the comment. A later pick replaces it, while the id lists below keep every
     * pick: two hot GIFs picked give two ids but only the second URL.
     */
    private String mCurDisplayUrl;
    /**
     * Ids build up until clearAllData. Duplicates stay, so picking the same hot word twice records
     * its id twice.
     */
    private final List<String> mHotGifIds = new ArrayList<>();
    private final List<String> mHotWordIds = new ArrayList<>();
    private final List<String> mRecommendPicIds = new ArrayList<>();
    /**
     * Filled by uploadVoiceCallBack and sent with the comment as voice_url and voice_duration.
     */
    private String mVoiceUrl;
    private long mVoiceDuration;

    public void initView(View root) {
        mRoot = root.findViewById(R.id.bottom_operate_root);
        // When the given view has no bottom_operate_root, it is taken as the bar itself, and every
        // other view is looked up under it.
        if (mRoot == null) {
            mRoot = root;
        }
        mInputLayout = mRoot.findViewById(R.id.input_layout_id);
        mEditText = mRoot.findViewById(R.id.addCmtEditText);
        mSendView = mRoot.findViewById(R.id.comment_send_id);
        mDisplayContainer = mRoot.findViewById(R.id.comment_img_container);
        mDisplayImage = mRoot.findViewById(R.id.comment_display_img_id);
        mEmotions = mRoot.findViewById(R.id.emotions);

        // Any of these views may be missing from a given layout. Each is null-checked, and a
        // missing feature is simply not wired.
        if (mSendView != null) {
            mSendView.setOnClickListener(v -> {
                if (mHost != null) {
                    mHost.onSendClick();
                }
            });
        }
        View delete = mRoot.findViewById(R.id.comment_display_img_del_id);
        if (delete != null) {
            delete.setOnClickListener(v -> {
                // Clearing drops mCurDisplayUrl so the removed GIF is not sent. The ids already
                // recorded stay.
                hideDiaplayImage(true);
                if (mHost != null) {
                    mHost.onPictureRemoved();
                }
            });
        }
        if (mEditText != null) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing is passed to the recommended GIF panel as a search only while that
                    // panel is open.
                    if (mRecommendGifHelper != null && mRecommendGifHelper.isShowing()) {
                        mRecommendGifHelper.inputData(s.toString());
                    }
                }
            });
        }

        // A panel exists only if its list is in the layout, so each of these helpers may stay
        // null. showPanel(null) then just closes everything.
        if (mRoot.findViewById(R.id.recyclerview_gif_id) != null) {
            mGifHelper = new GifHelper();
            addPanel(mGifHelper);
        }
        if (mRoot.findViewById(R.id.recyclerview_id) != null) {
            mHotWordHelper = new HotWordHelper();
            addPanel(mHotWordHelper);
        }
        if (mRoot.findViewById(R.id.recyclerview_recommend_gif_id) != null) {
            mRecommendGifHelper = new RecommendGifHelper();
            addPanel(mRecommendGifHelper);
        }

        // The edit button closes every panel, shows the bar and raises the keyboard, in that
        // order.
        bindFunction(R.id.bottom_edit_id, () -> {
            showOriginView();
            showSoftInput();
            if (mFunctionListener != null) {
                mFunctionListener.onEditClick();
            }
        });
        bindFunction(R.id.bottom_word_id, () -> {
            showPanel(mHotWordHelper);
            if (mFunctionListener != null) {
                mFunctionListener.onWordClick();
            }
        });
        bindFunction(R.id.bottom_gif_id, () -> {
            // Uses the recommended GIF panel when the layout has one, resetting it to its default
            // list. Otherwise it falls back to the hot GIF panel.
            showPanel(mRecommendGifHelper != null ? mRecommendGifHelper : mGifHelper);
            if (mRecommendGifHelper != null) {
                mRecommendGifHelper.showDefault();
            }
            if (mFunctionListener != null) {
                mFunctionListener.onGifClick();
            }
        });
        // The emoji panel needs both its view pager and a root layout that reports its size,
        // because the keyboard height comes from there.
        if (mRoot.findViewById(R.id.emotion_viewpager) != null && root.findViewById(R.id.root) instanceof ISizeNotifier) {
            mEmotionHelper = new CommentEmotionHelper();
            mEmotionHelper.initEmotionWidget(root);
            mEmotionHelper.setEmojiClickListener((clickView, fromEmotion) -> {
                // Only a click that opens the emoji panel closes the other panels here.
                if (fromEmotion) {
                    showPanel(null);
                    if (mFunctionListener != null) {
                        mFunctionListener.onEmojiClick();
                    }
                }
            });
        }
        bindFunction(R.id.bottom_picture_id, () -> {
            if (mHost != null) {
                mHost.onPictureClick();
            }
            if (mFunctionListener != null) {
                mFunctionListener.onPictureClick();
            }
        });
    }

    /**
     * Every panel gets the root, this helper as the receiver of its picks and the shared
     * comment_panel_height, and it starts hidden.
     */
    private void addPanel(BottomViewOperateEvent panel) {
        panel.onCreate(mRoot);
        panel.setPushDataEvent(this);
        panel.setHight(mRoot.getResources().getDimensionPixelSize(R.dimen.comment_panel_height));
        panel.hide();
        mPanels.add(panel);
    }

    private void bindFunction(int id, Runnable action) {
        View view = mRoot.findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> action.run());
        }
    }

    /** Shows one panel (or none) below the text, in place of the keyboard. */
    private void showPanel(BottomViewOperateEvent panel) {
        for (BottomViewOperateEvent p : mPanels) {
            if (p != panel) {
                p.hide();
            }
        }
        // The emoji panel is closed on every call, even when no other panel opens. Without an
        // EmotionHelper, the emotions view is just hidden.
        if (mEmotionHelper != null) {
            mEmotionHelper.hideEmotion();
        } else if (mEmotions != null) {
            mEmotions.setVisibility(View.GONE);
        }
        // The keyboard is hidden only when a panel opens. showPanel(null) leaves it as it is.
        if (panel != null) {
            hideSoftInput();
            panel.show();
        }
    }

    /** The voice panel, for inputs that take a voice comment. */
    public void showAudio() {
        // Created on first use, and only if the audio view stub is in the layout. Otherwise
        // mAudioHelper stays null and this call only closes the panels.
        if (mAudioHelper == null && mRoot.findViewById(R.id.audio_viewstub_id) != null) {
            mAudioHelper = new AudioHelper();
            addPanel(mAudioHelper);
        }
        showPanel(mAudioHelper);
    }

    public void setOnFunctionButtonListener(onFunctionButtOnClickListener listener) {
        mFunctionListener = listener;
    }

    /**
     * The screen hears the keyboard's height too. With the emoji panel, which listens to the
     * screen's layout itself, the panel passes it on and this answers true; else false, and the
     * screen listens to the layout directly.
     */
    public boolean setOutSizeDelegate(SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate delegate) {
        mOutSizeDelegate = delegate;
        return mEmotionHelper != null;
    }

    public void setOperateHost(OperateHost host) {
        mHost = host;
    }

    public View getRootView() {
        return mRoot;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** Hides the whole input: panels, the picture, and the bar itself. */
    public void hideAll() {
        showPanel(null);
        // Needed because showPanel(null) doesn't touch the keyboard.
        hideSoftInput();
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    /** Shows the input bar with the text, and no panel. */
    public void showOriginView() {
        showPanel(null);
        if (mRoot != null) {
            mRoot.setVisibility(View.VISIBLE);
        }
        if (mInputLayout != null) {
            mInputLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        // Focus comes first, because the input method shows itself for the focused view.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        if (mEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /** Goes back one step: a panel closes first. Whether it was one. */
    public boolean onBack() {
        // Checks an open panel first, then the emoji panel. The keyboard is left to the system,
        // and false means the screen should handle back itself.
        for (BottomViewOperateEvent p : mPanels) {
            if (p.isShowing()) {
                p.hide();
                return true;
            }
        }
        if (mEmotions != null && mEmotions.getVisibility() == View.VISIBLE) {
            if (mEmotionHelper != null) {
                mEmotionHelper.hideEmotion();
            } else {
                mEmotions.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    public void enableSend(boolean enable) {
        if (mSendView != null) {
            mSendView.setEnabled(enable);
        }
    }

    /** Empties the text and sets the usual hint back. */
    public void initEditText() {
        if (mEditText != null) {
            mEditText.setText("");
            mEditText.setHint(R.string.comment_input_hint);
        }
    }

    /** Shows a picture or GIF above the text, to be sent with it. */
    public void showDisplayImage(String url) {
        if (mDisplayContainer != null) {
            mDisplayContainer.setVisibility(View.VISIBLE);
        }
        // An empty url still shows the container but keeps whatever image the drawee had.
        // Animations autoplay, so a GIF moves once loaded.
        if (mDisplayImage != null && !TextUtils.isEmpty(url)) {
            mDisplayImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url)).setAutoPlayAnimations(true).build());
        }
    }

    /** Takes the shown picture away; clear also forgets it. */
    public void hideDiaplayImage(boolean clear) {
        if (mDisplayContainer != null) {
            mDisplayContainer.setVisibility(View.GONE);
        }
        if (clear) {
            mCurDisplayUrl = null;
        }
    }

    /** The URL of the hot or recommended GIF shown above the text, if any. */
    public String getCurDisplayUrl() {
        return mCurDisplayUrl;
    }

    public List<String> getHotGifIds() {
        return new ArrayList<>(mHotGifIds);
    }

    public List<String> getHotWordIds() {
        return new ArrayList<>(mHotWordIds);
    }

    public List<String> getRecomondPicIds() {
        return new ArrayList<>(mRecommendPicIds);
    }

    public String getVoiceUrl() {
        return mVoiceUrl;
    }

    public long getVoiceDuration() {
        return mVoiceDuration;
    }

    /** Forgets what the last comment was made of. */
    public void clearAllData() {
        mCurDisplayUrl = null;
        mHotGifIds.clear();
        mHotWordIds.clear();
        mRecommendPicIds.clear();
        mVoiceUrl = null;
        mVoiceDuration = 0;
        // Hides the shown GIF as well, so the bar looks empty for the next comment.
        hideDiaplayImage(true);
    }

    public void onDestory() {
        // After this the helper has no panels, and only another initView would add them again.
        for (BottomViewOperateEvent p : mPanels) {
            p.onDestory();
        }
        mPanels.clear();
    }

    @Override
    public void showImage(HotGifBean gif) {
        if (gif == null) {
            return;
        }
        // The id is recorded and the GIF's c URL is both shown and kept as the one to send.
        mHotGifIds.add(gif.id);
        mCurDisplayUrl = gif.c;
        showDisplayImage(gif.c);
    }

    @Override
    public void showRecommendGif(RecommendPicBean pic) {
        // A pic without a thumb is ignored, and no id is recorded for it.
        if (pic == null || pic.getThumb() == null) {
            return;
        }
        mRecommendPicIds.add(pic.getId());
        mCurDisplayUrl = pic.getThumb().getGif();
        showDisplayImage(mCurDisplayUrl);
    }

    @Override
    public void appendContent(WordBean word) {
        if (word == null || mEditText == null) {
            return;
        }
        mHotWordIds.add(word.id);
        // The word goes at the end of the text, not at the cursor, and the cursor moves after it.
        mEditText.getText().append(word.c);
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    public void audioRecord(boolean recording) {
        if (mInputLayout != null) {
            // The text row is hidden during a recording and shown again once it ends.
            mInputLayout.setVisibility(recording ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void convertCallBack(String text, boolean converting) {
        // The converted text replaces the whole edit text, and only once converting is false.
        if (!converting && text != null && mEditText != null) {
            mEditText.setText(text);
            mEditText.setSelection(text.length());
        }
    }

    @Override
    public void uploadVoiceCallBack(String url, long duration) {
        mVoiceUrl = url;
        mVoiceDuration = duration;
    }

    @Override
    public boolean isEditTextInSearch() {
        // True exactly while typing is passed to the recommended GIF panel as a search.
        return mRecommendGifHelper != null && mRecommendGifHelper.isShowing();
    }

    @Override
    public boolean isEditTextClear() {
        return mEditText == null || mEditText.getText().length() == 0;
    }

    /**
     * The emoji panel of this input: an emotion goes in at the cursor as its code ("[微笑]"); the
     * delete key takes out the emotion code, or else the character, before the cursor.
     */
    private final class CommentEmotionHelper extends EmotionHelper {
        @Override
        public void onEmotionItemClick(int emotionType, ChatMsgEmotionData data) {
            Editable text = mEditText.getText();
            // getSelectionStart is -1 with no selection, so the cursor falls back to 0.
            int cursor = Math.max(mEditText.getSelectionStart(), 0);
            if (!QiushiEmotionHandler.EmotionData.DELETE.getName().equals(data.key)) {
                text.insert(cursor, data.key);
                return;
            }
            if (cursor == 0) {
                return;
            }
            // With the text "ab[微笑]" and the cursor at 6, from is 5 (']') and open is 2. If the
            // handler knows "[微笑]", chars 2 to 6 are deleted. With "a]", no '[' is found, so only
            // the ']' goes.
            int from = cursor - 1;
            int open = text.toString().lastIndexOf('[', from);
            if (text.charAt(from) == ']' && open >= 0
                    && QiushiEmotionHandler.getInstance().get(text.subSequence(open, cursor).toString()) != null) {
                from = open;
            }
            text.delete(from, cursor);
        }

        @Override
        public void onSizeChanged(int keyboardHeight) {
            // Keeps EmotionHelper's own handling, then passes the height to the delegate given
            // through setOutSizeDelegate.
            super.onSizeChanged(keyboardHeight);
            if (mOutSizeDelegate != null) {
                mOutSizeDelegate.onSizeChanged(keyboardHeight);
            }
        }
    }
}
