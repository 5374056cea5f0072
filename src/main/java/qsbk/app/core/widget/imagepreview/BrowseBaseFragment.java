package qsbk.app.core.widget.imagepreview;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A page of a picture viewer; taps on the picture go to the host screen when it is a
 * MediaClickListener.
 */
public abstract class BrowseBaseFragment extends Fragment {

    public interface MediaClickListener {
        void onMediaClick();
    }

    public MediaClickListener mMediaClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaClickListener) {
            mMediaClickListener = (MediaClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        mMediaClickListener = null;
        super.onDetach();
    }
}
