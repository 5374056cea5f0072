package qsbk.app.im.laisee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import qsbk.app.R;
import qsbk.app.model.me.Laisee;

/**
 * What the grab page shows of a red packet: who sent it, its words, and the state that {@link
 * #getStateText} gives for the kind of packet.
 */
abstract class LaiseeGetFragment extends Fragment {
    static final String ARG_LAISEE = "laisee";

    protected Laisee mLaisee;

    static <T extends LaiseeGetFragment> T withLaisee(T fragment, Laisee laisee) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_LAISEE, laisee);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLaisee = (Laisee) requireArguments().getSerializable(ARG_LAISEE);
        View view = inflater.inflate(R.layout.fragment_laisee_get, container, false);
        ((TextView) view.findViewById(R.id.laisee_sender)).setText(mLaisee.senderName);
        ((TextView) view.findViewById(R.id.laisee_content)).setText(mLaisee.content);
        ((TextView) view.findViewById(R.id.laisee_state)).setText(getStateText());
        return view;
    }

    protected abstract CharSequence getStateText();
}
