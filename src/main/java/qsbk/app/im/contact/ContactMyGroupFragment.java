package qsbk.app.im.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.im.GroupConversationActivity;
import qsbk.app.model.im.GroupInfo;
import qsbk.app.utils.JoinedGroupGetter;

/**
 * The groups the user has joined, filtered by a search; a tap opens the group's chat.
 */
public class ContactMyGroupFragment extends Fragment {
    /** Type 1: picking a group to start a chat, which closes the picker. */
    public static final int TYPE_START_CONVERSATION = 1;

    private final List<GroupInfo> mShown = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private String mSearch;

    public static ContactMyGroupFragment newInstance(int type) {
        ContactMyGroupFragment fragment = new ContactMyGroupFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_contact_list, container, false);
        ListView list = view.findViewById(R.id.im_contact_list);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            GroupInfo group = mShown.get(position);
            GroupConversationActivity.launch(getActivity(), String.valueOf(group.id), group.icon, group.name);
            if (requireArguments().getInt("type") == TYPE_START_CONVERSATION) {
                requireActivity().finish();
            }
        });
        JoinedGroupGetter.getJoinedGroupsFromServer(new JoinedGroupGetter.CallBack() {
            @Override
            public void onSuccess(List<GroupInfo> groups) {
                show();
            }

            @Override
            public void onFail(int status, String message) {
                show();
            }
        });
        show();
        return view;
    }

    public void setForSearch(String key) {
        mSearch = key;
        show();
    }

    public void clearSearch() {
        mSearch = null;
        show();
    }

    private void show() {
        if (mAdapter == null) {
            return;
        }
        mShown.clear();
        mAdapter.clear();
        for (GroupInfo group : JoinedGroupGetter.getJoinedGroups()) {
            if (TextUtils.isEmpty(mSearch) || (group.name != null && group.name.contains(mSearch))) {
                mShown.add(group);
                mAdapter.add(group.name);
            }
        }
    }
}
