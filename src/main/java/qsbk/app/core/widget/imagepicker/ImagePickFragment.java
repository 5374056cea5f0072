/*
 * Shows one album's pictures in a four-column grid and fills the grid from cursors supplied by
 * ImageInfoController. The album travels in the fragment arguments. onViewCreated builds the grid
 * and loads the album, and loadImage can later switch albums, each time building a fresh adapter
 * and pointing the controller at the album's id. The controller answers through onImageLoad and
 * onAlbumReset, which swap the adapter's cursor, and onDestroyView ends the controller along with
 * the view.
 */
package qsbk.app.core.widget.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.core.R;
import qsbk.app.core.imagepicker.ImageInfoController;
import qsbk.app.core.imagepicker.ImageInfoLoader;

/**
 * The grid of one album's pictures for ImagesPickerActivity, four to a row; the host activity is
 * the chooser.
 */
public class ImagePickFragment extends Fragment implements ImageInfoController.ImageInfoLoadCallbacks {

    private static final String ARG_FOLDER = "folder";
    /**
     * Sets both the grid's column count and the cell size: on a screen 1080 px wide each cell is
     * 1080 / 4 = 270 px.
     */
    private static final int COLUMNS = 4;

    private final ImageInfoController mController = new ImageInfoController();
    private ImageFolderInfo mFolder;
    private ImageGridAdapter mAdapter;
    private RecyclerView mGrid;

    public static ImagePickFragment newInstance(ImageFolderInfo folder) {
        ImagePickFragment fragment = new ImagePickFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_pick, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGrid = view.findViewById(R.id.image_grid);
        mGrid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        // Runs after mGrid is set because loadImage installs its adapter on mGrid, so loadImage
        // may only be called once the view exists.
        loadImage((ImageFolderInfo) requireArguments().getSerializable(ARG_FOLDER), false);
    }

    /** Shows the album; restart loads it again even when it is the one shown. */
    public void loadImage(ImageFolderInfo folder, boolean restart) {
        mFolder = folder;
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // The host activity must implement OnMediaChoooseListener, or this cast throws
        // ClassCastException.
        mAdapter = new ImageGridAdapter(requireContext(), folder, (ImageGridAdapter.OnMediaChoooseListener) requireActivity(), size);
        mGrid.setAdapter(mAdapter);
        // The whole-library album is queried as ImageInfoLoader.ID_ALL rather than by its own id;
        // the flag below chooses restart() over loadImage() on the controller.
        mController.onCreate(requireActivity(), this, folder.isAll() ? ImageInfoLoader.ID_ALL : folder.getId(), folder.isAll());
        if (restart) {
            mController.restart();
        } else {
            mController.loadImage();
        }
    }

    /** The picks changed elsewhere (in the preview): the marks are drawn again. */
    public void notifyDataChange() {
        // mAdapter is null until loadImage first runs, so a call from the host before the view is
        // built is ignored.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImageLoad(Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumReset() {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        // Ends the controller together with the view; a later onViewCreated sets it up again
        // through loadImage.
        mController.onDestroy();
        super.onDestroyView();
    }
}
