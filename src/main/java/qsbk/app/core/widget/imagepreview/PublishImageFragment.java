package qsbk.app.core.widget.imagepreview;

import android.os.Bundle;

/** A page of the preview of pictures being published: the picture at a URL. */
public class PublishImageFragment extends UserImageFragment {

    public static PublishImageFragment newInstance(String img) {
        PublishImageFragment fragment = new PublishImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("img", img);
        fragment.setArguments(bundle);
        return fragment;
    }
}
