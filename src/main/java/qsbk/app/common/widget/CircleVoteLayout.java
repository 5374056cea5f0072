/*
 * A two-option vote control: two text buttons side by side with a gap between them, and a vs icon
 * centred over the whole area. Sizes, colours, backgrounds and the icon come from the
 * CircleVoteLayout styled attributes. A tap asks the OnVoteListener whether to accept the vote.
 * Only when it does is that side marked selected and the icon switched to its voted form, and
 * further taps are then ignored until reset.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import android.view.View.OnClickListener;

import qsbk.app.R;

public class CircleVoteLayout extends ViewGroup implements OnClickListener{

    TextView mVote1;
    TextView mVote2;
    ImageView mVsView;
    private final Drawable mVsDrawable;
    Drawable mVsOkDrawable;
    private boolean mIsVoted;
    private OnVoteListener mOnVoteListener;
    private boolean mVoteEnable = true;
    /**
     * Gap in pixels between the two options, from attribute index 0 with a default of 4.
     */
    int mVoteDivideSize;

    public CircleVoteLayout(Context context) {
        this(context,null);
    }

    public CircleVoteLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleVoteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 gap, 1 text colour, 2 text size, 3 and 4 option
        // backgrounds, 5 icon size, 6 icon drawable; the array is recycled after the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleVoteLayout,defStyle,0);
        mVoteDivideSize = array.getDimensionPixelSize(0, 4);
        int vsSize = array.getDimensionPixelSize(5, 20);
        int textSize = array.getDimensionPixelSize(2,14);
        int textColor = array.getColor(1,getResources().getColor(R.color.primaryText));
        Drawable bg1 = array.getDrawable(3);
        Drawable bg2 = array.getDrawable(4);
        mVsDrawable = array.getDrawable(6);
        mVsOkDrawable = getContext().getResources().getDrawable(R.drawable.ic_circle_vote_vs_ok);
        array.recycle();
        mVote1 = new QiushiEmotionTextView(context);
        mVote1.setGravity(Gravity.CENTER);
        mVote1.setBackgroundDrawable(bg1);
        mVote2 = new QiushiEmotionTextView(context);
        mVote2.setGravity(Gravity.CENTER);
        mVote2.setBackgroundDrawable(bg2);
        mVote1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mVote2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mVote1.setTextColor(textColor);
        mVote2.setTextColor(textColor);
        mVote1.setOnClickListener(this);
        mVote2.setOnClickListener(this);
        mVsView = new ImageView(context);
        // mIsVoted is still false here, so the icon always starts as the unvoted drawable.
        mVsView.setImageDrawable(mIsVoted?mVsOkDrawable:mVsDrawable);
        addView(mVote1);
        addView(mVote2);
        // The icon is added last so it draws on top of both options.
        addView(mVsView, new LayoutParams(vsSize, vsSize));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each option gets half of what remains after the gap. E.g. 300px wide with a 4px gap
        // gives two 148px options; the height spec passes through unchanged.
        int width = (MeasureSpec.getSize(widthMeasureSpec) - mVoteDivideSize)/2;
        mVote1.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),heightMeasureSpec);
        mVote2.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),heightMeasureSpec);
        measureChild(mVsView,widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mVote1.layout(0,0,mVote1.getMeasuredWidth(),mVote1.getMeasuredHeight());
        // The second option starts after the first plus the gap, at 152 in the example above.
        l = mVote1.getMeasuredWidth() + mVoteDivideSize;
        mVote2.layout(l,0,l + mVote2.getMeasuredWidth(),mVote2.getMeasuredHeight());
        // The icon is centred on this layout's own measured size, which with equal halves puts it
        // over the gap.
        l = (getMeasuredWidth() - mVsView.getMeasuredWidth()) /2;
        t = (getMeasuredHeight() - mVsView.getMeasuredHeight()) /2;
        mVsView.layout(l,t,l + mVsView.getMeasuredWidth(), t + mVsView.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Sets both labels and clears their selection, but leaves mIsVoted and the icon as they are;
     * only reset re-opens voting.
     */
    public void setVoteDesc(String opt1,String opt2){
        mVote1.setText(opt1);
        mVote2.setText(opt2);
        mVote1.setSelected(false);
        mVote2.setSelected(false);
    }

    public void leftVoted(){
        mIsVoted = true;
        mVote1.setSelected(true);
        mVote2.setSelected(false);
        mVsView.setImageDrawable(mVsOkDrawable);
    }

    public void rightVoted(){
        mIsVoted = true;
        mVote1.setSelected(false);
        mVote2.setSelected(true);
        mVsView.setImageDrawable(mVsOkDrawable);
    }

    public void reset(){
        mIsVoted = false;
        mVote1.setSelected(false);
        mVote2.setSelected(false);
        mVsView.setImageDrawable(mVsDrawable);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        // Taps do nothing once voted, while voting is disabled, or when no listener is set.
        if(mIsVoted || !mVoteEnable){
            return;
        }
        if(mOnVoteListener==null){
            return;
        }
        if(view==mVote1){
            // The listener decides: true marks that side voted, false leaves the control unchanged
            // and still open.
            if(mOnVoteListener.onVote(true)){
                leftVoted();
            }
        }else if(view==mVote2){
            if(mOnVoteListener.onVote(false)){
                rightVoted();
            }
        }
    }

    /**
     * isLeft is true for the first option; the return value says whether to show the vote as cast.
     */
    public static interface OnVoteListener{
        boolean onVote(boolean isLeft);
    }

    public void setOnVoteListener(OnVoteListener onVoteListener){
        mOnVoteListener = onVoteListener;
    }

    public void setVoteEnable(boolean enable){
        mVoteEnable = enable;
    }
}
