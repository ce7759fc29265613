/*
 * Gates TemporaryJobSearchActivity's callPhone behind the phone-call permission. requestPermission
 * calls at once if the permission is held, shows a retry dialog carrying a
 * TemporaryJobPermissionRequest when a rationale is due, or asks the system. The activity must
 * forward the system's answer to onRequestPermissionsResult, which acts only on request code 12.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.TemporaryJobSearchActivity;

import java.lang.ref.WeakReference;

public final class TemporaryJobCallPermission {

    public static final String[] permissions = {Manifest.permission.CALL_PHONE};


    public static String[] getPermissions() {
        return permissions;
    }

    public static void onRequestPermissionsResult(TemporaryJobSearchActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 12) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.callPhone();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.showPermissionDialog();
            } else {
                activity.showMessage();
            }
        }
    }


    public static void requestPermission(TemporaryJobSearchActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.callPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showRetryDialog(new TemporaryJobPermissionRequest(activity));
        } else {
            // 直接请求权限。
            ActivityCompat.requestPermissions(activity, permissions, 12);
        }
    }

    public static final class TemporaryJobPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so the retry dialog cannot keep a destroyed activity alive.
         */
        public final WeakReference<TemporaryJobSearchActivity> activityRef;

        public TemporaryJobPermissionRequest(TemporaryJobSearchActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            TemporaryJobSearchActivity activity = this.activityRef.get();

            if (activity == null) {
                return;
            }
            // Uses request code 12 so the answer is handled by onRequestPermissionsResult above,
            // the same as a direct request.
            ActivityCompat.requestPermissions(activity, getPermissions(), 12);
        }

        @Override
        public void cancel() {
            TemporaryJobSearchActivity activity = this.activityRef.get();

            if (activity == null) {
                return;
            }
            activity.showMessage();
        }
    }
}
