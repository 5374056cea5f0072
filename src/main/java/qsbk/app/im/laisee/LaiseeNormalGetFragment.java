package qsbk.app.im.laisee;

import qsbk.app.model.me.Laisee;

/** A plain red packet still to be grabbed. */
public class LaiseeNormalGetFragment extends LaiseeGetFragment {
    public static LaiseeNormalGetFragment newInstance(Laisee laisee) {
        return withLaisee(new LaiseeNormalGetFragment(), laisee);
    }

    @Override
    protected CharSequence getStateText() {
        return "给你发了一个红包";
    }
}
