/*
 * Chat input screen that toggles between the soft keyboard and an emoji panel sitting in the same
 * space. Subclasses assign editText and then call initEmotionWidget, which wires the buttons and
 * registers this activity as the size delegate of the root layout. The root layout reports the
 * keyboard height through onSizeChanged, which saves it so showEmotion can size the panel to
 * match. Switching the window between pan and resize modes keeps the layout from jumping while one
 * input surface replaces the other, and back first closes an open panel.
 */
package qsbk.app.activity.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.CertificationAlertDialog;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.ISizeNotifier;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.utils.DebugUtil;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.Util;

public abstract class BaseChatEmotionActivity extends BaseActionBarActivity implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate  {
	private static final String TAG = "BaseEmotionActivity";
	protected InputMethodManager inputMethodManager;
	protected View sizeNotifierLayout;
	protected View emojiContainer;
	protected EditText editText;
	protected ImageButton showKeyboardBtn;
	protected ImageButton showEmotionBtn;
	public static final String KEYBOARD_HEIGHT = "_keyboard_height";
	/**
	 * Last measured keyboard height in pixels, loaded from preferences and updated by
	 * onSizeChanged.
	 */
	protected int keyboardHeight;
	/**
	 * Set when the emoji button opened the panel, so a size change arriving during that switch
	 * does not collapse the panel again.
	 */
	private boolean clickFromEmoji = false;
	public int getEmotionResource(){
		return UIHelper.getSendEmotionResource();
	}

	public int getKeyboradResource(){
		return UIHelper.getSendTextResource();
	}

	private View.OnClickListener mClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Tracker.onClick(v);
			VdsAgent.onClick(this, v);
			// Users without a bound phone get the certification dialog and neither input surface
			// changes.
			if(!QsbkApp.getLoginUserInfo().hasPhone()){
				CertificationAlertDialog.simple(v.getContext());
				return;
			}
			switch(v.getId()){
				// Tapping the text field falls through to the keyboard case, so both bring up the
				// keyboard and show the emoji button.
				case R.id.addCmtEditText:			
				case R.id.sendKeyboard:
					if(isEmojiShowing()){
						// Pan mode while the panel is still open stops the window from resizing as
						// the keyboard comes up over it.
						setSoftInputPan();
	 				}
					showKeyboard();
					clickFromEmoji = false;
					showEmotionBtn.setVisibility(View.VISIBLE);
					showKeyboardBtn.setVisibility(View.GONE);
					break;
				case R.id.sendEmotion:
					clickFromEmoji = true;
					showEmotion();
					break;
				default:
					break;
			}
		}
		
	};
	
	public void showKeyboard() {
		editText.requestFocus();
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	protected void setSoftInputPan(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	protected void setSoftInputResize(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	protected void hideEmotion(){
		setSoftInputResize();
		emojiContainer.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(emojiContainer, View.GONE);
		showEmotionBtn.setVisibility(View.VISIBLE);
		showKeyboardBtn.setVisibility(View.GONE);
	}
	
	protected void showEmotion(){
		// Pan is set before the keyboard is hidden so its disappearance does not resize the
		// window; the panel then takes the keyboard's height, e.g. 800 px, and fills the same
		// space.
		setSoftInputPan();
		setEmojiContainerHeight(keyboardHeight);
		hideSoftInput();
		emojiContainer.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(emojiContainer, View.VISIBLE);
		showKeyboardBtn.setVisibility(View.VISIBLE);
		showEmotionBtn.setVisibility(View.GONE);
	}
	
	protected void hideSoftInput(){
		View view = getCurrentFocus();
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	protected boolean isEmojiShowing(){
		// A panel collapsed to zero height counts as hidden even while still VISIBLE, which is the
		// state onSizeChanged leaves it in.
		return emojiContainer.getVisibility() == View.VISIBLE && emojiContainer.getHeight() > 0;
	}

	protected void setEmojiContainerHeight(int height){
		ViewGroup.LayoutParams layoutParams = emojiContainer.getLayoutParams();
		// Negative heights are clamped to 0.
		layoutParams.height = height < 0 ? 0 : height;
		emojiContainer.setLayoutParams(layoutParams);
	}

	@Override
	public void onSizeChanged(int height) {
		// remember the soft keyboard height so the emoji panel can match it
		if(height > Util.dp(50) && keyboardHeight != height){
			keyboardHeight = height;
			SharePreferenceUtils.setSharePreferencesValue(KEYBOARD_HEIGHT, height);
		}

		// When the keyboard opens over a visible panel that the emoji button did not just open,
		// the panel is collapsed after the current layout pass and the window switches back to
		// resize mode.
		if(isEmojiShowing() && height > 0 && !clickFromEmoji){
			emojiContainer.post(new Runnable() {
				@Override
				public void run() {
					setSoftInputResize();
					setEmojiContainerHeight(0);
				}
			});
		}
	}
	
	/**
	 * Precondition: editText must already be assigned, because its listeners are set here.
	 */
	protected void initEmotionWidget(){
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboardHeight = SharePreferenceUtils.getSharePreferencesIntValue(KEYBOARD_HEIGHT);
		emojiContainer = findViewById(R.id.emotions);
		showKeyboardBtn = (ImageButton) findViewById(R.id.sendKeyboard);
		showKeyboardBtn.setOnClickListener(mClick);
		showKeyboardBtn.setImageResource(getKeyboradResource());
		showEmotionBtn = (ImageButton) findViewById(R.id.sendEmotion);
		showEmotionBtn.setImageResource(getEmotionResource());
		showEmotionBtn.setOnClickListener(mClick);
		editText.setOnClickListener(mClick);
		editText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves focus and click handling to the EditText.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showEmotionBtn.setVisibility(View.VISIBLE);
					showKeyboardBtn.setVisibility(View.GONE);
				}
				return false;
			}
		});
		sizeNotifierLayout = findViewById(R.id.root);
		// The root view must implement ISizeNotifier for keyboard heights to arrive; debug builds
		// fail fast otherwise, release builds run without height updates.
		if(sizeNotifierLayout instanceof ISizeNotifier){
			((ISizeNotifier)sizeNotifierLayout).setSizeNotifierRelativeLayoutDelegate(this);
		}else if(DebugUtil.DEBUG){
			throw new IllegalArgumentException("View with R.id.root must implements NotifierLayout, See SizeNotifierFrameLayout for example.");
		}
	}
	
	public void onBackPressed() {
		// Back closes an open emoji panel first; only a second press leaves the screen.
		if (isEmojiShowing()) {
			hideEmotion();
			return;
		}
		super.onBackPressed();
	}
	
}
