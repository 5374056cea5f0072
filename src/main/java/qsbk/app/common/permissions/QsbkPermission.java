/*
 * Entry point for a permission request; each with() builds a fresh request bound to an activity
 * context.
 */
package qsbk.app.common.permissions;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Starts a permission request: {@code QsbkPermission.with(context).permission(...).callback(...).request()}. */
public class QsbkPermission {

    public static QsbkPermissionRequest with(Context context) {
        return new QsbkPermissionRequest(context);
    }

    /**
     * requireActivity() throws if the fragment is not attached, so call this only while the
     * fragment is added.
     */
    public static QsbkPermissionRequest with(Fragment fragment) {
        return new QsbkPermissionRequest(fragment.requireActivity());
    }
}
