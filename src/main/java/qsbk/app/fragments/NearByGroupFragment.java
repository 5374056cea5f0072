package qsbk.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import qsbk.app.R;

/**
 * The groups near the user. Its plain form shows its title.
 */
public class NearByGroupFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_simple_activity, container, false);
        ((TextView) view.findViewById(R.id.im_text)).setText("附近的群");
        return view;
    }
}
