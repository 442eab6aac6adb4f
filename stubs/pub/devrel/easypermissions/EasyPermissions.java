/*
 * Small working replacement for the runtime-permission helper (only an androidx version is
 * served): checks and asks through ContextCompat and ActivityCompat, and shows the rationale as a
 * toast when the system says it should be shown.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(PermissionRequest request) {
        for (String perm : request.perms) {
            if (request.rationale != 0
                    && ActivityCompat.shouldShowRequestPermissionRationale(request.activity, perm)) {
                Toast.makeText(request.activity, request.rationale, Toast.LENGTH_LONG).show();
                break;
            }
        }
        ActivityCompat.requestPermissions(request.activity, request.perms, request.requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.d("EasyPermissions", permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
