package qsbk.app.utils;

import android.view.View;

import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.adolescent.AdolescentModeRemindActivity;

/**
 * A click that teen mode forbids: while teen mode is on, the forbidden page opens instead of the
 * wrapped listener.
 */
public class AdolescentModeClickDelegate implements View.OnClickListener {
    private final View.OnClickListener mListener;

    public AdolescentModeClickDelegate(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            AdolescentModeRemindActivity.launch(v.getContext(), 4);
        } else if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
