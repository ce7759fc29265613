/*
 * Gates RentActivity's callPhone behind the phone-call permission. requestPermission calls at once
 * if the permission is held, passes a RentPermissionRequest to the confirm dialog when a rationale
 * is due, or asks the system directly with request code 9. The activity must forward the system's
 * answer to onRequestPermissionsResult, which ignores other codes.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.RentActivity;

import java.lang.ref.WeakReference;

public final class RentCallPermission {

    public static final String[] permissions = {Manifest.permission.CALL_PHONE};


    public static String[] getPermissions() {
        return permissions;
    }

    public static void onRequestPermissionsResult(RentActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 9) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.callPhone();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.showPermissionDialog();
            } else {
                activity.showToast();
            }
        }
    }


    public static void requestPermission(RentActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.callPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showConfirmDialog(new RentPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 9);
        }
    }

    public static final class RentPermissionRequest implements PermissionRequest {

        /**
         * Weak so the request, kept by a dialog, does not hold on to the activity; both callbacks
         * quit silently once it is cleared.
         */
        public final WeakReference<RentActivity> activityRef;

        public RentPermissionRequest(RentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            RentActivity activity = this.activityRef.get();

            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(
                    activity, RentCallPermission.getPermissions(), 9);
        }

        @Override
        public void cancel() {
            RentActivity activity = this.activityRef.get();

            if (activity == null) {
                return;
            }
            activity.showToast();
        }
    }
}
