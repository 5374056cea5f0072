/*
 * Drives a tip view, such as an empty or loading notice, through a root view and its image, text,
 * button and solution children, found by id in the constructor. set shows an image and centres the
 * root vertically, and setLoadComplete hides the image and removes the centring. The listener and
 * solution setters also make their target view visible. Every visibility change is paired with a
 * VdsAgent.onSetViewVisibility call for the same view and value.
 */
package qsbk.app.common.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.utils.UIHelper;

/**
 * 控制提示view的显示内容与点击事件
 */

public class TipsHelper {

	private View root;
	private TextView tv;
	private TextView solution;
	private ImageView img;
	private Button btn;

	/**
	 * Uses the generic tips_* ids. A child is null if the layout lacks its id, which the later
	 * btn, tv and solution checks allow for.
	 */
	public TipsHelper(View root){
		this.root = root;
		img = root.findViewById(R.id.tips_img);
		tv = root.findViewById(R.id.tips_text);
		btn = root.findViewById(R.id.more_contents);
		solution = root.findViewById(R.id.tips_solution);
	}

	/**
	 * Wires the same fields from the cmt_empty_tips_* ids, sharing only the button id with the
	 * other constructor.
	 */
	public TipsHelper(View root,boolean isMainpage){
		this.root = root;
		img = root.findViewById(R.id.cmt_empty_tips_img);
		tv = root.findViewById(R.id.cmt_empty_tips_text);
		btn = root.findViewById(R.id.more_contents);
		solution = root.findViewById(R.id.cmt_empty_tips_solution);
	}

	/**
	 * 显示带图片的提示，并垂直居中
	 */
	public void set(int imgId,String text){
		img.setVisibility(View.VISIBLE);
		img.setImageResource(imgId);
		tv.setText(text);

		// The centring applies only when the root sits in a RelativeLayout. A non-zero value turns
		// CENTER_VERTICAL on, and setLayoutParams makes the change take effect.
		if(root.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			root.setLayoutParams(lp);
		}
	}

	/**
	 * 用于加载完成的提示，隐藏图片
	 */
	public void setLoadComplete(String text){
		img.setVisibility(View.GONE);
		tv.setText(text);

		if(root.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root.getLayoutParams();
			// Passing 0 clears the centring rule that set added.
			lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			root.setLayoutParams(lp);
		}
	}

	public void show(){
		View view = root;
		view.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(view, View.VISIBLE);
	}

	public void hide(){
		View view = root;
		view.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(view, View.GONE);

		// Hiding the solution along with the root keeps it hidden after a later show, until
		// setSolutionText or setSolutionClickLister reveals it again.
		if(solution != null) {
			TextView textView = solution;
			textView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(textView, View.GONE);
		}
	}

	public View getRoot(){
		return root;
	}

	/**
	 * 给提示View中的button添加事件
	 */
	public void setBtnClickLister(View.OnClickListener l){
		// Attaching a listener is what makes the button appear; the button is not shown otherwise.
		if(btn != null){
			Button button = btn;
			button.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(button, View.VISIBLE);
			btn.setOnClickListener(l);
		}
	}

	public void setTextViewClickLister(View.OnClickListener l){
		if(tv != null){
			TextView textView = tv;
			textView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
			tv.setOnClickListener(l);
		}
	}

	public void setRootViewClickLister(View.OnClickListener l){
		if(root != null){
			View root2 = root;
			root2.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(root2, View.VISIBLE);
			root.setOnClickListener(l);
		}
		// The text colour is reset to the primary colour of the current night or day theme.
		if(tv != null) {
			if (UIHelper.isNightTheme()) {
				tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.primaryText_night));
			} else {
				tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.primaryText));
			}
		}
	}
	public void setSolutionClickLister(View.OnClickListener l){
		if(solution != null){
			TextView textView = solution;
			textView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
			solution.setOnClickListener(l);
		}
	}

	public void setSolutionText(CharSequence text){
		if(solution != null) {
			TextView solution2 = solution;
			solution2.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(solution2, View.VISIBLE);
			solution.setText(text);
		}
	}

}
