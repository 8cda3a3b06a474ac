package eton.school.NewZenith.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Asks for the runtime permissions that a screen needs and does not hold yet.
 */
public class Permissions {

    private static final int REQUEST_CAMERA = 1, REQUEST_PHONE = 2, REQUEST_MAP = 3, REQUEST_STORAGE = 4;
    // Permissions already asked of each activity: Android ignores a second request while one is pending.
    private static final Map<Activity, Set<String>> asked = new WeakHashMap<>();

    public static boolean verifyCameraPermission(Activity activity) {
        return request(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean verifyPhonePermissions(Activity activity) {
        return request(activity, REQUEST_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    public static boolean verifyMapPermissions(Activity activity) {
        return request(activity, REQUEST_MAP, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean verifyStoragePermissions(Activity activity) {
        return request(activity, REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Requests those of the permissions that are not granted and not yet asked of this activity.
     * Returns true when it made a request, false when there was nothing to ask.
     */
    private static synchronized boolean request(Activity activity, int requestCode, String... permissions) {
        Set<String> askedBefore = asked.get(activity);
        if (askedBefore == null) {
            askedBefore = new HashSet<>();
            asked.put(activity, askedBefore);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && askedBefore.add(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }
}
