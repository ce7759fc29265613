/*
 * Gates RentFormActivity's onChooseImageClick behind the external-storage write permission.
 * requestPermission continues at once if the permission is held, shows a retry dialog carrying a
 * RentFormPermissionRequest when a rationale is due, or asks the system with request code 10. The
 * activity forwards the answer to onRequestPermissionsResult.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.RentFormActivity;

import java.lang.ref.WeakReference;

public final class RentFormStoragePermission {

    public static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    public static String[] getPermissions() {
        return permissions;
    }


    public static void requestPermission(RentFormActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.onChooseImageClick();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showRetryDialog(new RentFormPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 10);
        }
    }

    public static void onRequestPermissionsResult(RentFormActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 10) {
            // Unlike the call and camera helpers, every denial here, whether or not the user
            // blocked further prompts, leads to showPermissionDialog.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onChooseImageClick();
            } else {
                activity.showPermissionDialog();
            }
        }
    }

    public static final class RentFormPermissionRequest implements PermissionRequest {

        public final WeakReference<RentFormActivity> activityRef;

        public RentFormPermissionRequest(RentFormActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            RentFormActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            // Request code 10 must match the check in onRequestPermissionsResult, or the answer
            // would be ignored.
            ActivityCompat.requestPermissions(activity, RentFormStoragePermission.getPermissions(), 10);
        }

        @Override
        public void cancel() {
            // A cleared reference means the activity is gone, so there is nothing left to show a
            // dialog on.
            RentFormActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            activity.showPermissionDialog();
        }
    }
}
