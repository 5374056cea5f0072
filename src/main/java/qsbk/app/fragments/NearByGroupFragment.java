package qsbk.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import qsbk.app.R;

/**
 * The groups near the user. Its plain form is empty: the screen's toolbar shows its title.
 */
public class NearByGroupFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_simple_activity, container, false);
    }
}
