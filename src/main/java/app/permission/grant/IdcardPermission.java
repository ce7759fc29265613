/*
 * Gates IdcardActivity's startCameraActivity behind the camera and storage-write permissions.
 * requestPermission starts the camera at once when both are held. Otherwise it hands a rationale
 * dialog an IdcardPermissionRequest or asks the system directly. The activity must forward the
 * system's answer to onRequestPermissionsResult. Request code 4 ties both request paths to that
 * handler, so it must stay the same in all three places.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.IdcardActivity;

import java.lang.ref.WeakReference;

public final class IdcardPermission {

    public static final String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] getPermissions() {
        return permissions;
    }


    public static void requestPermission(IdcardActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.startCameraActivity();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showRationaleDialog(new IdcardPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 4);
        }
    }


    /**
     * Results carrying any other request code belong to other requests and are ignored.
     */
    public static void onRequestPermissionsResult(IdcardActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 4) {

            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startCameraActivity();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.showPermissionDialog();
            } else {
                activity.showNoPermissionToast();
            }
        }
    }


    public static final class IdcardPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a pending dialog does not keep a finished activity alive; proceed and
         * cancel do nothing once it is gone.
         */
        public final WeakReference<IdcardActivity> activityRef;

        public IdcardPermissionRequest(IdcardActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            IdcardActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, getPermissions(), 4);
        }

        @Override
        public void cancel() {
            IdcardActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            activity.showNoPermissionToast();
        }
    }
}
