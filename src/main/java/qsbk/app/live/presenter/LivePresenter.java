package qsbk.app.live.presenter;

import androidx.fragment.app.FragmentActivity;

import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LiveBaseActivity;

/**
 * Base of the live room's presenters: each is handed the room activity, and each may take a
 * room message for itself in filterMessage.
 */
public abstract class LivePresenter extends BasePresenter {

    protected LiveBaseActivity mActivity;

    public LivePresenter(FragmentActivity activity) {
        super(activity);
        // The render presenter is made for every stream screen, one-to-one calls too; only a room
        // has a LiveBaseActivity.
        mActivity = activity instanceof LiveBaseActivity ? (LiveBaseActivity) activity : null;
    }

    /**
     * Returns true when this presenter handled the message, so it is not shown on the public
     * screen.
     */
    public boolean filterMessage(LiveMessage message) {
        return false;
    }

    public boolean isAnchor() {
        return mActivity != null && mActivity.isAnchor();
    }
}
