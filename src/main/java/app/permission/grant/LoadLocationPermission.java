/*
 * Gates LoadActivity's startLocation behind coarse and fine location access. requestPermission
 * starts location at once when both are held, shows an error dialog carrying a
 * LoadPermissionRequest when a rationale is due, or asks the system. The activity forwards the
 * answer to onRequestPermissionsResult, keyed by request code 8.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.LoadActivity;

import java.lang.ref.WeakReference;

public final class LoadLocationPermission {

    public static final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static String[] getPermissions() {
        return permissions;
    }

    public static void requestPermission(LoadActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.startLocation();

        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showErrorDialog(new LoadPermissionRequest(activity));

        } else {
            // Directly ask for the permission.
            ActivityCompat.requestPermissions(activity, permissions, 8);
        }
    }


    public static void onRequestPermissionsResult(LoadActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 8) {
            // Location starts only when every requested permission was granted; a partial grant,
            // such as coarse without fine, counts as a denial.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startLocation();

            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.showGoMainDialog();

            } else {
                activity.showPermissionDialog();
            }
        }
    }


    public static final class LoadPermissionRequest implements PermissionRequest {

        public final WeakReference<LoadActivity> activityRef;

        public LoadPermissionRequest(LoadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            LoadActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            // Reuses request code 8 so the answer reaches the same result handler as a direct
            // request.
            ActivityCompat.requestPermissions(activity, getPermissions(), 8);
        }

        @Override
        public void cancel() {
            LoadActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            activity.showPermissionDialog();
        }
    }
}
