/*
 * Drives a comment input bar that switches between the soft keyboard and an emoji panel sized to
 * match the keyboard. Call initEmotionWidget first: it binds the views, builds the emoji pages and
 * registers this object as the root layout's size delegate. showEmotion and hideEmotion, and the
 * button clicks that reach them, record the wanted panel state in mEmotionShow. When the panel is
 * asked for while the keyboard is up, only the keyboard is hidden at first. onSizeChanged then
 * opens or closes the panel once the layout reports that the keyboard has actually opened or
 * closed.
 */
package qsbk.app.qarticle.detail.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.skin.loader.SkinInflaterFactory;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.core.widget.DotView;
import qsbk.app.common.widget.ISizeNotifier;
import qsbk.app.common.widget.QiushiEmotionHandler;
import qsbk.app.common.widget.QiushiEmotionHandler.EmotionData;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.im.ChatMsgEmotionData;
import qsbk.app.im.emotion.EmotionGridView;
import qsbk.app.im.emotion.EmotionViewPager;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.Util;

public abstract class EmotionHelper implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate, EmotionGridView.OnEmotionItemClickListener {

    /**
     * Cells per emoji page; convert2ChatMsgEmotionData fills the last cell of each page with a
     * delete key.
     */
    private static final int PER_PAGE_COUNT = 28;

    protected ISizeNotifier sizeNotifierRelativeLayout;
    protected InputMethodManager inputMethodManager;

    protected View emojiContainer;    //emojiDatas 显示的容器
    protected EmotionViewPager emotionViewPager;
    protected DotView dotView;
    public ImageView showKeyboardBtn;//键盘按钮,
    public ImageView showEmotionBtn; //笑眯眯按钮
    public EditText mEditText;     //编辑框

    /**
     * Keyboard height in pixels, used as the emoji panel's height so the panel takes the
     * keyboard's place. It is loaded from preferences, raised to at least emotion_container_height
     * in initEmotionWidget, and replaced in onSizeChanged when a larger-than-50dp keyboard is
     * measured.
     */
    protected int keyboardHeight;

    //emotion 是否在显示
    private boolean mEmotionShow;
    //键盘是否在显示
    private boolean mIsKeyboardShow;

    /**
     * Optional; the click handler checks it for null before each use.
     */
    private EmojiClickListener emojiClickListener;

    /**
     * 表情面板的显示/隐藏是否需要 post 到 emojiContainer 的消息队列中执行
     */
    private boolean mIsActionNeedEnqueue;

    /**
     * Shared by both toggle buttons and the edit text, told apart by view id.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.sendEmotion:
                    if (emojiClickListener != null) {
                        emojiClickListener.onClick(v, true);
                    }

                    mEditText.requestFocus();
                    showEmotion();
                    break;

                // The keyboard button deliberately falls through into the edit-text case: it
                // reports to the listener, then behaves exactly like a tap on the edit box.
                case R.id.sendKeyboard:
                    if (emojiClickListener != null) {
                        emojiClickListener.onClick(v, false);
                    }
                    // 继续执行与点击编辑框相同的处理
                case R.id.addCmtEditText:
                    handleEditClick();
                    break;
            }
        }
    };

    /**
     * 处理点击EditText的事件
     */
    public void handleEditClick() {
        // Swaps to the emoji button and opens the keyboard. showKeyBorad clears mEmotionShow, so
        // the size change that follows hides any open panel.
        mEditText.requestFocus();
        showEmotionBtn.setVisibility(View.VISIBLE);
        showKeyboardBtn.setVisibility(View.GONE);
        showKeyBorad();
    }

    /**
     * Flattens every emotion into one list under "emotion_small". i counts output slots, and every
     * 28th slot gets a delete entry without consuming the iterator. For example, 30 emotions give
     * slots 1–27 as emotions, slot 28 as delete and slots 29–31 as emotions 28–30, and then the
     * trailing delete makes 32 entries.
     */
    private static Map<String, List<ChatMsgEmotionData>> convert2ChatMsgEmotionData() {
        Collection<EmotionData> values = QiushiEmotionHandler.getInstance().getAll().values();
        Map<String, List<ChatMsgEmotionData>> result = new LinkedHashMap<>(1);
        Iterator<EmotionData> iterator = values.iterator();
        List<ChatMsgEmotionData> list = new ArrayList<>();
        int i = 0;

        while (iterator.hasNext()) {
            i++;
            ChatMsgEmotionData chatMsgEmotionData = new ChatMsgEmotionData();
            if (i % PER_PAGE_COUNT == 0) {
                //做删除
                chatMsgEmotionData.name = EmotionData.DELETE.getName();
                chatMsgEmotionData.key = EmotionData.DELETE.getName();
                chatMsgEmotionData.localResource = EmotionData.DELETE.getResId();
            } else {
                EmotionData emotionData = iterator.next();
                chatMsgEmotionData.name = emotionData.getName();
                chatMsgEmotionData.key = emotionData.getName();
                chatMsgEmotionData.localResource = emotionData.getResId();
            }
            list.add(chatMsgEmotionData);
        }

        // The closing delete ends the last, possibly partial, page. With 27 emotions the loop
        // stops after slot 27, so this lands exactly on slot 28 and no page gets two deletes. With
        // no emotions the list holds only this entry.
        ChatMsgEmotionData chatMsgEmotionData = new ChatMsgEmotionData();
        //做删除
        chatMsgEmotionData.name = EmotionData.DELETE.getName();
        chatMsgEmotionData.key = EmotionData.DELETE.getName();
        chatMsgEmotionData.localResource = EmotionData.DELETE.getResId();
        list.add(chatMsgEmotionData);
        result.put("emotion_small", list);
        return result;
    }

    //hide表情面板
    public void hideEmotion() {
        // The flag is cleared first so that a later keyboard close does not reopen the panel.
        mEmotionShow = false;
        hideEmotionInternal();
    }

    //显示表情面板
    public void showEmotion() {
        mEmotionShow = true;
        // With the keyboard up, only the keyboard is hidden here. The panel is shown later by
        // onSizeChanged, which sees the keyboard close while mEmotionShow is still true.
        if (mIsKeyboardShow) {
            hideSoftInput();
        } else {
            showEmotionInternal();
        }
    }

    //触发当前可见按钮的点击
    public void perfromEmojiClick() {
        // The emoji button wins if both are visible; if neither is visible, nothing happens.
        if (showEmotionBtn != null && showEmotionBtn.getVisibility() == View.VISIBLE) {
            showEmotionBtn.performClick();
        } else if (showKeyboardBtn != null && showKeyboardBtn.getVisibility() == View.VISIBLE) {
            showKeyboardBtn.performClick();
        }
    }

    //隐藏表情面板，图标显示表情图标
    private void hideEmotionInternal() {
        // Both branches make the same changes. With the enqueue flag set, they run later from
        // emojiContainer's message queue instead of immediately. The parent's requestLayout lets
        // the surrounding layout reflow around the removed panel.
        if (isActionNeedEnqueue()) {
            emojiContainer.post(new Runnable() {
                @Override
                public void run() {
                    emojiContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emojiContainer, View.GONE);
                    showEmotionBtn.setVisibility(View.VISIBLE);
                    showKeyboardBtn.setVisibility(View.GONE);
                    emojiContainer.getParent().requestLayout();
                }
            });
        } else {
            emojiContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emojiContainer, View.GONE);
            showEmotionBtn.setVisibility(View.VISIBLE);
            showKeyboardBtn.setVisibility(View.GONE);
            emojiContainer.getParent().requestLayout();
        }
    }

    //显示表情面板，图标显示键盘图标
    private void showEmotionInternal() {
        // Resizes the panel to the current keyboardHeight before showing it, if it has drifted,
        // e.g. after onSizeChanged stored a new height.
        if (emojiContainer != null && emojiContainer.getHeight() != keyboardHeight) {
            setEmojiContainerHeight(keyboardHeight);
            emojiContainer.requestLayout();
        }

        if (isActionNeedEnqueue()) {
            emojiContainer.post(new Runnable() {
                @Override
                public void run() {
                    emojiContainer.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emojiContainer, View.VISIBLE);
                    showKeyboardBtn.setVisibility(View.VISIBLE);
                    showEmotionBtn.setVisibility(View.GONE);
                    emojiContainer.getParent().requestLayout();
                }
            });
        } else {
            emojiContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emojiContainer, View.VISIBLE);
            showKeyboardBtn.setVisibility(View.VISIBLE);
            showEmotionBtn.setVisibility(View.GONE);
            emojiContainer.getParent().requestLayout();
        }
    }

    /**
     * Expects parent to contain the emotions, sendKeyboard, sendEmotion, emotion_viewpager,
     * emotion_dotview and addCmtEditText views, plus a root view implementing ISizeNotifier.
     */
    public void initEmotionWidget(View parent) {
        inputMethodManager = (InputMethodManager) parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardHeight = SharePreferenceUtils.getSharePreferencesIntValue("_keyboard_height");

        emojiContainer = parent.findViewById(R.id.emotions);

        showKeyboardBtn = (ImageView) parent.findViewById(R.id.sendKeyboard);
        showKeyboardBtn.setOnClickListener(mClick);
        showKeyboardBtn.setImageResource(UIHelper.getSelectEmotionResource());

        // The inflater factory is captured here so that both button icons can be registered with
        // the skin system at the end.
        LayoutInflater.Factory2 factory2 = LayoutInflater.from(showKeyboardBtn.getContext()).getFactory2();

        showEmotionBtn = (ImageView) parent.findViewById(R.id.sendEmotion);
        showEmotionBtn.setOnClickListener(mClick);
        showEmotionBtn.setImageResource(UIHelper.getSendEmotionResource());

        //init emojiDatas panel
        emotionViewPager = (EmotionViewPager) parent.findViewById(R.id.emotion_viewpager);
        dotView = (DotView) parent.findViewById(R.id.emotion_dotview);
        emotionViewPager.setOnEmotionClickListener(this);
        emotionViewPager.setEmotionType(1);
        emotionViewPager.setPerPageCount(PER_PAGE_COUNT);
        emotionViewPager.setRowCount(4);
        emotionViewPager.setDatas(convert2ChatMsgEmotionData());
        emotionViewPager.setDotView(dotView);

        mEditText = (EditText) parent.findViewById(R.id.addCmtEditText);
        mEditText.setOnClickListener(mClick);
        // On touch-down the buttons are swapped at once; returning false leaves the touch to the
        // EditText, so focus, the cursor and the click listener still work.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showEmotionBtn.setVisibility(View.VISIBLE);
                    showKeyboardBtn.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Registering as delegate is what makes onSizeChanged fire; without it the panel never
        // follows the keyboard.
        sizeNotifierRelativeLayout = (ISizeNotifier) parent.findViewById(R.id.root);
        sizeNotifierRelativeLayout.setSizeNotifierRelativeLayoutDelegate(this);

        int emotionHeight = QsbkApp.getInstance().getResources().getDimensionPixelSize(R.dimen.emotion_container_height);
        // The stored height is never allowed below the dimension, e.g. when nothing was saved yet
        // and the read returned a smaller value.
        keyboardHeight = Math.max(keyboardHeight, emotionHeight);

        // Only a skin-aware factory gets the icons registered, so a skin change can reapply their
        // src images.
        if (factory2 instanceof SkinInflaterFactory) {
            SkinInflaterFactory skinInflaterFactory = (SkinInflaterFactory) factory2;
            skinInflaterFactory.dynamicAddSkinEnableView(showKeyboardBtn.getContext(), showKeyboardBtn, "src", UIHelper.getSelectEmotionResource());
            skinInflaterFactory.dynamicAddSkinEnableView(showKeyboardBtn.getContext(), showEmotionBtn, "src", UIHelper.getSendEmotionResource());
        }
    }

    /**
     * Unlike showKeyboard, this posts no bus event.
     */
    private void showKeyBorad() {
        mEmotionShow = false;
        mEditText.requestFocus();
        inputMethodManager.showSoftInput(mEditText, 0);
    }

    public void showKeyboard() {
        mEmotionShow = false;
        mEditText.requestFocus();
        inputMethodManager.showSoftInput(mEditText, 0);
        // Notifies bus subscribers that the keyboard was opened by this call.
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_SHOW_KEYBROAD_TO_CLICK, new Object());
    }

    public void hideSoftInput() {
        // The RuntimeException is only printed; with no edit text bound, nothing is done.
        try {
            if (mEditText != null) {
                inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the view's visibility, not mEmotionShow. With enqueueing on, it reports the old state
     * until the posted runnable runs.
     */
    public boolean isEmojiShowing() {
        return emojiContainer.getVisibility() == View.VISIBLE;
    }

    protected void setEmojiContainerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = emojiContainer.getLayoutParams();
        // A negative height is clamped to 0.
        layoutParams.height = (height < 0 ? 0 : height);
        emojiContainer.setLayoutParams(layoutParams);
    }

    /**
     * The parameter shadows the field of the same name. Any positive height counts as the keyboard
     * being open, but only heights above 50dp are stored, both in the field and in preferences.
     * The panel is reconciled with mEmotionShow only when the open/closed state flips. Example:
     * showEmotion with the keyboard up hides it; the report of 0 then flips mIsKeyboardShow to
     * false, and since mEmotionShow is true and the panel is hidden, showEmotionInternal runs.
     */
    @Override
    public void onSizeChanged(final int keyboardHeight) {
        final boolean isKeyboardOpen = keyboardHeight > 0;

        if (keyboardHeight > Util.dp(50) && this.keyboardHeight != keyboardHeight) {
            setEmojiContainerHeight(this.keyboardHeight);
            this.keyboardHeight = keyboardHeight;
            SharePreferenceUtils.setSharePreferencesValue("_keyboard_height", keyboardHeight);
        }

        if (mIsKeyboardShow != isKeyboardOpen) {
            mIsKeyboardShow = isKeyboardOpen;

            if (mEmotionShow) {
                if (!isEmojiShowing()) {//emotion没有显示
                    showEmotionInternal();
                }
            } else {
                if (isEmojiShowing()) {//emotion还在显示，去掉
                    hideEmotionInternal();
                }
            }
        }
    }

    /**
     * When true, panel show and hide are posted to emojiContainer instead of applied at once.
     */
    public boolean isActionNeedEnqueue() {
        return mIsActionNeedEnqueue;
    }

    public void setIsActionNeedEnqueue(boolean mIsActionNeedEnqueue) {
        this.mIsActionNeedEnqueue = mIsActionNeedEnqueue;
    }

    public void requestFocus() {
        if (mEditText != null) {
            mEditText.requestFocus();
        }
    }

    public void setEmojiClickListener(EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    /**
     * fromEmotion is true for the emoji button and false for the keyboard button.
     */
    public interface EmojiClickListener {
        void onClick(View clickView, boolean fromEmotion);
    }
}
