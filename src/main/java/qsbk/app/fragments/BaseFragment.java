package qsbk.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's fragments: core's {@link qsbk.app.core.ui.base.BaseFragment} (visibility tracking) for
 * fragments that build their views themselves, in onCreateView.
 */
public class BaseFragment extends qsbk.app.core.ui.base.BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0 ? null : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
