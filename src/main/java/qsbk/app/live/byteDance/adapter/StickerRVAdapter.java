/*
 * Shows sticker entries with an icon, a title and either a download icon or a progress bar, and
 * lets the user pick one. Tapping an entry whose file is missing downloads a zip into a temporary
 * file and unzips it to the item's download path. Tapping an entry that is already present reports
 * it to the listener and makes it the selection. A tag on the progress bar marks a download in
 * flight for that holder. Selection is kept by the base adapter.
 */
package qsbk.app.live.byteDance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.CompressUtils;
import qsbk.app.core.utils.DownloadHelper;
import qsbk.app.core.utils.DownloadTask;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.R;
import qsbk.app.live.byteDance.model.StickerItem;
import qsbk.app.live.presenter.ByteDanceRenderPresenter;

public class StickerRVAdapter extends SelectRVAdapter<StickerRVAdapter.ViewHolder> {
    private final List<StickerItem> mStickerList;
    private final OnItemClickListener mListener;
    private ByteDanceRenderPresenter.ICheckAvailableCallback mCheckAvailableCallback;

    public StickerRVAdapter(List<StickerItem> items, OnItemClickListener l) {
        mStickerList = items;
        mListener = l;
        // -1 leaves every row unselected until setSelect or setSelectItem is called.
        mSelect = -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final StickerItem item = mStickerList.get(position);

        holder.iv.setImageURI(item.getIcon());
        holder.tv.setText(item.getTitle());

        // File existence is checked again on each bind, so a finished unzip changes the row's look
        // on its next bind.
        final boolean isExist = FileUtils.isFileExist(item.getPath());
        // The download icon shows only when the file is missing, no download is tagged on this
        // holder, and the item has a resource to fetch.
        holder.downloadImg.setVisibility(
                !isExist && holder.progressBar.getTag() == null && item.getResource() != null ? View.VISIBLE
                        : View.GONE);
        // The progress bar is the in-flight counterpart: it shows only when the file is missing,
        // the tag is set and a resource exists.
        int progressVisibility =
                isExist || holder.progressBar.getTag() == null || item.getResource() == null ? View.GONE
                        : View.VISIBLE;
        holder.progressBar.setVisibility(progressVisibility);
        VdsAgent.onSetViewVisibility(holder.progressBar, progressVisibility);
        holder.ll.setSelected(mSelect == position);
        holder.ll.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Tapping the row that is already selected does nothing.
            if (mSelect == position) {
                return;
            }
            // Availability is checked with the fixed id 256 for every sticker, not a per-item id.
            if (mCheckAvailableCallback != null && !mCheckAvailableCallback.checkAvailable(256)) {
                return;
            }
            // The download icon's visibility decides whether this tap downloads or selects.
            if (holder.downloadImg.getVisibility() == View.VISIBLE) {
                // Leftover output and the temporary zip, named after the item's md5, are removed
                // so the new download starts from scratch.
                FileUtils.deleteFileIfExist(item.getDownloadPath());
                final String tempDownloadPath = CachePath.getDownloadTempPath() + item.md5;
                FileUtils.deleteFileIfExist(tempDownloadPath);
                // Indicators are swapped right away, so the row looks busy before the first
                // callback arrives.
                holder.progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.progressBar, View.VISIBLE);
                holder.downloadImg.setVisibility(View.GONE);
                final DownloadHelper downloader = new DownloadHelper();
                downloader.setDownLoadListener(new DownloadHelper.DownLoadListener() {
                    @Override
                    public void onDownloadStart(Object key) {
                        LogUtils.d("StickerRVAdapter", "onDownloadStart " + key);
                        // The tag keeps the progress bar, not the download icon, showing if this
                        // holder is rebound while the download runs.
                        holder.progressBar.setTag(key);
                    }

                    @Override
                    public void onDownloadProgress(Object key, int progress) {
                        LogUtils.d("StickerRVAdapter", "onDownloadProgress " + key + " " + progress);
                    }

                    @Override
                    public void onDownloadError(Object key, Throwable error) {
                        LogUtils.e("StickerRVAdapter", "onDownLoadError " + key, error);
                        onDownloadReset();
                    }

                    @Override
                    public void onDownloadCanceled(Object key) {
                        LogUtils.e("StickerRVAdapter", "onDownloadCanceled " + key);
                        onDownloadReset();
                    }

                    @Override
                    public void onDownloadSuccess(Object key) {
                        LogUtils.e("StickerRVAdapter", "onDownLoadSuccess " + key);
                        try {
                            // Once unzipping finishes, the temporary zip is removed and both
                            // indicators are cleared. The file now exists, so later binds hide
                            // both.
                            CompressUtils.unZipFile(tempDownloadPath, item.getDownloadPath(), () -> {
                                LogUtils.d("StickerRVAdapter", "onDownLoadSuccess unzip finished " + key);
                                FileUtils.deleteFileIfExist(tempDownloadPath);
                                holder.progressBar.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);
                                holder.progressBar.setTag(null);
                                holder.downloadImg.setVisibility(View.GONE);
                            });
                        } catch (Throwable e) {
                            LogUtils.e("StickerRVAdapter", "onDownLoadSuccess unzip error" + key, e);
                            onDownloadReset();
                        }
                    }

                    // Clears the tag and brings back the download icon, leaving the row ready for
                    // another tap.
                    private void onDownloadReset() {
                        holder.progressBar.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);
                        holder.progressBar.setTag(null);
                        holder.downloadImg.setVisibility(View.VISIBLE);
                    }
                });
                downloader.download(new DownloadTask(item.getResource(), item.getTitle(), tempDownloadPath));
            } else {
                // Selection happens only while no progress bar is showing on this row.
                if (holder.progressBar.getVisibility() == View.GONE && (mSelect != position || position == 0)) {
                    mListener.onItemClick(item);
                    // Redraws the previously selected row and this one.
                    setSelect(position);
                }
            }
        });
    }

    /**
     * Selects the first item whose path equals the given one; for example, a match on the third
     * item selects position 2. With no match it falls back to position 0. A null path throws
     * NullPointerException from equals.
     */
    public void setSelectItem(String path) {
        for (int i = 0; i < mStickerList.size(); i++) {
            if (path.equals(mStickerList.get(i).getPath())) {
                setSelect(i);
                return;
            }
        }
        setSelect(0);
    }

    public void setCheckAvailableCallback(ByteDanceRenderPresenter.ICheckAvailableCallback checkAvailableCallback) {
        this.mCheckAvailableCallback = checkAvailableCallback;
    }

    @Override
    public int getItemCount() {
        return mStickerList.size();
    }

    /**
     * The child views are looked up once when the row is inflated, and then reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        SimpleDraweeView iv;
        TextView tv;
        ProgressBar progressBar;
        ImageView downloadImg;

        ViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.ll_item_sticker);
            iv = view.findViewById(R.id.iv_item_sticker);
            tv = view.findViewById(R.id.tv_item_sticker);
            progressBar = view.findViewById(R.id.progress_bar);
            downloadImg = view.findViewById(R.id.ic_download);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(StickerItem item);
    }
}
