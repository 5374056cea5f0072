package qsbk.app.common.permissions;

import java.util.List;

/** The answer to a permission request: the permissions granted, or those refused. */
public interface PermissionCallback {
    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);
}
