package qsbk.app.im.laisee;

import qsbk.app.model.me.Laisee;

/** A red packet of an event, still to be grabbed. */
public class LaiseeEventGetFragment extends LaiseeGetFragment {
    public static LaiseeEventGetFragment newInstance(Laisee laisee) {
        return withLaisee(new LaiseeEventGetFragment(), laisee);
    }

    @Override
    protected CharSequence getStateText() {
        return "活动红包";
    }
}
