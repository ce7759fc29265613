/*
 * Gates ReportActivity's openImagePicker behind the external-storage write permission.
 * requestPermission opens the picker at once if the permission is held, passes a
 * ReportPermissionRequest to the rationale dialog when one is due, or asks the system with request
 * code 0. The activity forwards the answer to onRequestPermissionsResult.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.ReportActivity;

import java.lang.ref.WeakReference;

public final class ReportStoragePermission {

    public static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    public static String[] getPermissions() {
        return permissions;
    }


    public static void requestPermission(ReportActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.openImagePicker();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showRationaleDialog(new ReportPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }


    public static void onRequestPermissionsResult(ReportActivity activity, int requestCode, int[] grantResults) {
        // Only code 0 is handled; any denial, including one where the user blocked further
        // prompts, shows the permission dialog.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.openImagePicker();
            } else {
                activity.showPermissionDialog();
            }
        }
    }

    public static final class ReportPermissionRequest implements PermissionRequest {

        /**
         * Weak so a pending rationale dialog does not keep a destroyed activity alive; proceed and
         * cancel then return without effect.
         */
        public final WeakReference<ReportActivity> activityRef;

        public ReportPermissionRequest(ReportActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ReportActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, ReportStoragePermission.getPermissions(), 0);
        }

        @Override
        public void cancel() {
            ReportActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            // Declining the rationale leads to the same dialog as a denied system request.
            activity.showPermissionDialog();
        }
    }
}
