package qsbk.app.common.permissions;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/** The runtime permissions the app asks for, by the group the system shows them in. */
public interface PermissionConstants {

    interface Group {
        List<String> LOCATION = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> PHONE = Arrays.asList(Manifest.permission.READ_PHONE_STATE);
        List<String> CAMERA = Arrays.asList(Manifest.permission.CAMERA);
        List<String> STORAGE = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> MICROPHONE = Arrays.asList(Manifest.permission.RECORD_AUDIO);
    }
}
