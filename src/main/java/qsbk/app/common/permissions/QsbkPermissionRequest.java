/*
 * Gathers the permissions to ask for through chained calls, then request() works out which of them
 * are not yet held. If none are missing, the callback hears of the grant at once. Otherwise a
 * viewless RequestFragment is added to the activity found behind the context; that fragment
 * launches the system dialog and reports the result. setting() is a separate path that opens the
 * app's page in the system settings.
 */
package qsbk.app.common.permissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One request for runtime permissions. Permissions already held are granted at once; the others
 * are asked of the user from the activity of the context, and the callback hears the outcome.
 */
public class QsbkPermissionRequest {

    private static final String FRAGMENT_TAG = "qsbk_permission_request";

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    private PermissionCallback mCallback;

    public QsbkPermissionRequest(Context context) {
        mContext = context;
    }

    /**
     * Appends without removing duplicates; a permission given twice is checked twice, and the
     * result map later holds it only once.
     */
    public QsbkPermissionRequest permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public QsbkPermissionRequest externalstorage() {
        mPermissions.addAll(PermissionConstants.Group.STORAGE);
        return this;
    }

    public QsbkPermissionRequest callback(PermissionCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Call this after permission() or externalstorage() and callback(). If nothing was requested,
     * the missing list is empty and onGranted hears an empty list.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (mCallback != null) {
                // Passes a copy of every requested permission, so the caller's list is not the
                // request's own.
                mCallback.onGranted(new ArrayList<>(mPermissions));
            }
            return;
        }
        // A context with no FragmentActivity behind it cannot show the dialog, so every missing
        // permission is reported as denied.
        FragmentActivity activity = findActivity(mContext);
        if (activity == null) {
            if (mCallback != null) {
                mCallback.onDenied(missing);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        // all keeps the full requested list so that a grant also reports the permissions that were
        // already held; only missing ones go into the dialog.
        fragment.all = new ArrayList<>(mPermissions);
        fragment.callback = mCallback;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Opens the app's page of the system settings, where permissions are granted by hand. */
    public void setting(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null));
        // A context that is not an Activity cannot get a result back and needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity context gets the result under
        // requestCode.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            ((android.app.Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Unwraps nested ContextWrappers until it reaches a FragmentActivity; it returns null once the
     * chain ends in a non-wrapper context.
     */
    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A fragment without a view that asks for the permissions and removes itself after. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<String> all;
        PermissionCallback callback;
        private ActivityResultLauncher<String[]> mLauncher;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The launcher is registered in onCreate because the activity result API requires
            // registration before the fragment is started.
            mLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
            // A fragment recreated by the system after its state was saved has no permissions set,
            // so it removes itself without asking.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            mLauncher.launch(permissions);
        }

        private void onResult(@NonNull Map<String, Boolean> result) {
            List<String> denied = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : result.entrySet()) {
                // A missing or false value counts as denied. For example, granting CAMERA but
                // refusing RECORD_AUDIO calls onDenied with just RECORD_AUDIO.
                if (!Boolean.TRUE.equals(e.getValue())) {
                    denied.add(e.getKey());
                }
            }
            if (callback != null) {
                if (denied.isEmpty()) {
                    callback.onGranted(all);
                } else {
                    callback.onDenied(denied);
                }
            }
            // Removal is skipped when the fragment is no longer attached, since its fragment
            // manager cannot be used then.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
