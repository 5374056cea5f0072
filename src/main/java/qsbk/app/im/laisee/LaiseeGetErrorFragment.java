package qsbk.app.im.laisee;

import qsbk.app.model.me.Laisee;

/** A red packet that can no longer be grabbed: all taken, or expired. */
public class LaiseeGetErrorFragment extends LaiseeGetFragment {
    public static LaiseeGetErrorFragment newInstance(Laisee laisee) {
        return withLaisee(new LaiseeGetErrorFragment(), laisee);
    }

    @Override
    protected CharSequence getStateText() {
        return mLaisee.isExpired() ? "该红包已过期" : "手慢了，红包派完了";
    }
}
