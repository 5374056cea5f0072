/*
 * Turns a media row into a picture address plus its size and type, and carries it between screens
 * as Serializable or Parcelable. Identity is the address alone, so width, height and mimeType do
 * not affect equals or hashCode.
 */
package qsbk.app.core.widget.imagepicker;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A picture that can be picked: its address (a file:// path or a content:// uri) and size. Two
 * infos with the same address are equal.
 */
public class ImageInfo implements Serializable, Parcelable {

    public final String url;
    public int width;
    public int height;
    public String mimeType;

    public ImageInfo(String url) {
        this.url = url;
    }

    /** The picture of the cursor's current row of ImageInfoLoader. */
    public static ImageInfo valueOf(Cursor cursor) {
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        String url;
        if (!TextUtils.isEmpty(data)) {
            url = "file://" + data;
        } else {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            url = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
        }
        ImageInfo info = new ImageInfo(url);
        info.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
        info.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
        info.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
        return info;
    }

    public Uri getImageUrl() {
        return Uri.parse(url);
    }

    /** The full-size picture; for a local picture the same as getImageUrl. */
    public Uri getBigImageUrl() {
        return Uri.parse(url);
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null urls as equal.
        return o instanceof ImageInfo && TextUtils.equals(url, ((ImageInfo) o).url);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal urls give equal hashes, and a null url hashes to 0.
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url, width, height and mimeType in this order; createFromParcel must read them
        // back in the same order or the fields shift.
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            ImageInfo info = new ImageInfo(in.readString());
            info.width = in.readInt();
            info.height = in.readInt();
            info.mimeType = in.readString();
            return info;
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
