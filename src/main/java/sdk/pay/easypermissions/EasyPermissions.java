/*
 * Turns the parallel arrays of a permission result into granted and denied lists and passes them
 * to each receiver that implements PermissionCallbacks. A second helper tells whether a permission
 * is denied with the system prompt suppressed.
 */
package sdk.pay.easypermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a permission request's result to its receivers, split into granted and denied.
 */
public final class EasyPermissions {

    /**
     * Either method may be skipped for one result, because each is called only when its list is
     * non-empty.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** Denied, and the system no longer asks the user. */
    public static boolean permissionPermanentlyDenied(Activity activity, String perm) {
        // A permission never requested also gives no rationale, so before the first request this
        // can be true as well.
        return ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs each permission with its result by index. This relies on both arrays having the
        // same length, as the platform's result callback supplies them.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Any receiver that does not implement the callbacks is ignored. Each callback gets the
        // granted list first and then the denied one. For example, with one permission granted and
        // one denied, the receiver hears both calls in that order. An empty result calls neither.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
