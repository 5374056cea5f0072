/*
 * Fragment base that asks subclasses for an EmotionHelper in onCreate and routes emoji-panel and
 * keyboard calls to it; the wrappers rely on onCreate having run first.
 */
package qsbk.app.qarticle.detail.slide;

import android.os.Bundle;

import qsbk.app.fragments.BaseFragment;

public abstract class BaseEmotionFragment extends BaseFragment {
	public EmotionHelper emotionHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emotionHelper = genEmotionHelper();
		// A null helper aborts creation, so the wrappers need no null checks.
		if(emotionHelper == null){
			throw new RuntimeException("EmotionHelper cant be null");
		}
	}
	
	protected void hideEmotion(){
		emotionHelper.hideEmotion();
	}
	
	protected void showKeyboard(){
		emotionHelper.showKeyboard();
	}
	protected void hideSoftInput(){
		emotionHelper.hideSoftInput();
	}
	protected boolean isEmojiShowing(){
		return emotionHelper.isEmojiShowing();
	}
	
	protected void setEmojiContainerHeight(int height){
		emotionHelper.setEmojiContainerHeight(height);
	}
	public abstract EmotionHelper genEmotionHelper();
}
