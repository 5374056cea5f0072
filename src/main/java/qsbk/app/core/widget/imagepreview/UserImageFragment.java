/*
 * Shows one image given as a URL string, as a page of a preview pager. newInstance stores the
 * string in the arguments under "img", and onCreate reads it back. onViewCreated loads the image
 * only when the string is non-empty. A tap on the image is logged by two analytics trackers and
 * then forwarded to the inherited mMediaClickListener, if one is set.
 */
package qsbk.app.core.widget.imagepreview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.R;
import qsbk.app.core.widget.imageviewer.FrescoTouchImageView;

public class UserImageFragment extends BrowseBaseFragment {

    private FrescoTouchImageView mImageView;
    private String url;

    public static UserImageFragment newInstance(String img) {
        UserImageFragment fragment = new UserImageFragment();
        Bundle bundle = new Bundle();
        // The String is stored with putSerializable and read back with getString under the same
        // "img" key. This works because the stored object is the String itself.
        bundle.putSerializable("img", img);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("img");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_browse_image_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (FrescoTouchImageView) view.findViewById(R.id.image);
        // When the URL is null or empty nothing is loaded, but the click handler below is still
        // attached, so the empty page still responds to taps.
        if (!TextUtils.isEmpty(url)) {
            // Only one URI is given here, in the second argument; the first is passed as null.
            mImageView.loadImage(null, Uri.parse(url));
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // When no listener is set, a tap is only logged.
                if (mMediaClickListener != null) {
                    mMediaClickListener.onMediaClick();
                }
            }
        });
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
