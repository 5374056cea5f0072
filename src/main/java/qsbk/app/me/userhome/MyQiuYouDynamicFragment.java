package qsbk.app.me.userhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import qsbk.app.R;
import qsbk.app.common.widget.IPageFocus;

/**
 * The "动态" tab of a user's page, for the user named by the "uid" argument. It has no posts of
 * its own to show, so it reports its load complete and empty.
 */
public class MyQiuYouDynamicFragment extends Fragment implements IPageFocus {
    private OnLoadCompleteListener mOnLoadCompleteListener;
    private boolean mSelected;

    public interface OnLoadCompleteListener {
        void onLoadComplete(boolean isEmpty);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mOnLoadCompleteListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void notifyDataChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_home_profile, container, false);
        ((TextView) view.findViewById(R.id.user_home_profile)).setText(R.string.nothing_here);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mOnLoadCompleteListener != null) {
            mOnLoadCompleteListener.onLoadComplete(true);
        }
    }
}
