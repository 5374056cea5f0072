/*
 * Renders a block of text from a prebuilt StaticLayout and sizes the view to that layout plus
 * padding. setText drops the current layout and requests a new layout pass. onMeasure then takes a
 * layout from a shared LRU cache, keyed by the text and the available width, or builds one and
 * caches it. onDraw paints only a layout that already exists.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.LruCache;

import qsbk.app.QsbkApp;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.UIHelper;

public class TextLayoutView extends View{

	private CharSequence text;
	private StaticLayout mLayout;
	private int mLayoutWidth;
	/**
	 * Static, so all instances share it. It holds up to 200 layouts, and a key is the text joined
	 * with the width: "hi" at 300px becomes "hi300".
	 */
	private static LruCache<CharSequence, StaticLayout> QIUSHI_LAYOUT_CACHE = new LruCache<CharSequence, StaticLayout>(200);
	private static float textSize = 18f;
	private int textColor;

	public TextLayoutView(Context context) {
		super(context);
		init();
	}

	public TextLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public static void setTextSize(float size){
		// Cached layouts keep the size they were built with, so the cache is emptied when the size
		// actually changes from a non-zero value.
		if(textSize != 0 && textSize != size){
			textSize = size;
			invalidateLayoutCache();
		}else{
			textSize = size;
		}
	}

	private static void invalidateLayoutCache(){
		QIUSHI_LAYOUT_CACHE.evictAll();
	}

	private void init(){
		if ("night".equals(UIHelper.getTheme())) {
			textColor = 0xff6a6c7e;
		} else {
			textColor = 0xff3b3d42;
		}
	}

	public void setTextColor(int color){
		this.textColor = color;
		postInvalidate(); //重绘
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.save();
		// Views with the same key share one cached layout and its paint, so the colour is set just
		// before each draw. The translate is needed because the layout draws from the origin.
		if(mLayout != null){
			canvas.translate(getPaddingLeft(), getPaddingTop());
			mLayout.getPaint().setColor(textColor);
			mLayout.draw(canvas);
		}
		canvas.restore();
	}

	public void setText(CharSequence data){
		text = data;
		// Nulling the layout makes the next onMeasure look it up again for the new text.
		mLayout = null;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		// The layout is rebuilt only for new text or a changed content width. A null or empty text
		// is laid out as "".
		if(mLayout == null || mLayoutWidth != width){
			StaticLayout sl = null;
			CharSequence data = TextUtils.isEmpty(text) ? "" : text; //处理空content
			sl = QIUSHI_LAYOUT_CACHE.get(data + String.valueOf(width));
			if(sl == null){
				sl = getStaticLayout(data, width);
			}else{
				LogUtil.d( "get static layout in cache");
			}
			mLayout = sl;
			mLayoutWidth = width;
		}
		//计算view尺寸
		int w = mLayout.getWidth() + getPaddingLeft() + getPaddingRight();
		int h = mLayout.getHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private StaticLayout getStaticLayout(CharSequence data, int width){
		TextPaint tp = new TextPaint();
		tp.setTextSize(UIHelper.sp2px(QsbkApp.mContext, textSize));
		tp.setAntiAlias(true);

		StaticLayout sl = null;
		int textWidth = (int) Math.ceil(Layout.getDesiredWidth(data, tp));
		// The layout is only as wide as the text needs, up to the available width. Text wanting
		// 120.2px rounds up to 121, so at 300px available it is 121 wide; at 80px it wraps at 80.
		if(textWidth > width){//文字布满一行
			textWidth = width;
		}
		sl = new StaticLayout(data, tp, textWidth, Layout.Alignment.ALIGN_NORMAL, 0.0f, UIHelper.dip2px(QsbkApp.mContext, 30.0f), false);

		QIUSHI_LAYOUT_CACHE.put(data + String.valueOf(width), sl);
		return sl;
	}

}
