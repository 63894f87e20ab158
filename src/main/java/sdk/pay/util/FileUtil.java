/*
 * File and storage-permission helpers. They delete trees, create folders and check or request
 * write access to external storage, with the result of the request returned under a fixed code.
 */
package sdk.pay.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

public final class FileUtil {
    /** The request code that onPermissionsGranted waits for. */
    public static final int STORAGE_REQUEST_CODE = 1;

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteRecursively(Context context, File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion at that point.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(context, child);
            }
        }
        // Runs after the children are gone, because a folder must be empty to delete. A false
        // result is ignored, so failures pass silently.
        file.delete();
    }

    public static void ensureDirectory(File dir) {
        if (!dir.isDirectory()) {
            // mkdirs also creates missing parent folders. Its result is ignored.
            dir.mkdirs();
        }
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        // The answer arrives in the activity's onRequestPermissionsResult with code 1, which can
        // be passed to EasyPermissions.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_REQUEST_CODE);
    }
}
