/*
 * Stand-in for the permissions library (EasyPermissions), with the members the app calls: checks
 * and requests through the support library. The only version served, 3.0.0, is built on AndroidX,
 * not on this app's support library.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class EasyPermissions {
    /** Whether every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the user for the permissions. */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // This stub always prompts, even when every permission is already granted; the library
        // then skips the prompt and reports them granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
