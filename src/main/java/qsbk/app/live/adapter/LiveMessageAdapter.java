package qsbk.app.live.adapter;


public class LiveMessageAdapter {
    public long itemCount;
    public float alpha;
    public float fontSizeRate;
    public long showCommentAddOneMsgId;

    public long getItemCount() {
        return itemCount;
    }

    public boolean notifyDataSetChanged() {
        return false;
    }

    // TODO notifyItemRangeChanged(int,int)

    // TODO notifyItemRemoved(int)

    public boolean release() {
        return false;
    }

    public void setAlpha(float value) {
        this.alpha = value;
    }

    public void setFontSizeRate(float value) {
        this.fontSizeRate = value;
    }

    public void setShowCommentAddOneMsgId(long value) {
        this.showCommentAddOneMsgId = value;
    }
}
