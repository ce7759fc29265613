/*
 * Gates JobAgentActivity's makeCall behind the phone-call permission. requestPermission calls at
 * once if the permission is held, passes a JobAgentPermissionRequest to the activity's confirm
 * dialog when a rationale is due, or asks the system. The activity forwards the answer to
 * onRequestPermissionsResult, which handles only request code 7.
 */
package app.permission.grant;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.JobAgentActivity;

import java.lang.ref.WeakReference;

public final class JobAgentCallPermission {

    public static final String[] permissions = {Manifest.permission.CALL_PHONE};


    public static String[] getPermissions() {
        return permissions;
    }


    public static void onRequestPermissionsResult(JobAgentActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 7) {
            // Success needs every entry of grantResults to be granted; here there is only the
            // single call permission.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.makeCall();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.showPermissionDialog();
            } else {
                activity.showMessage();
            }
        }
    }


    public static void requestPermission(JobAgentActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.makeCall();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showConfirmDialog(new JobAgentPermissionRequest(activity));
        } else {
            // 直接请求权限。
            ActivityCompat.requestPermissions(activity, permissions, 7);
        }
    }


    public static final class JobAgentPermissionRequest implements PermissionRequest {

        public final WeakReference<JobAgentActivity> activityRef;

        public JobAgentPermissionRequest(JobAgentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            // The weak reference may already be cleared if the activity was destroyed while the
            // dialog was open; then nothing is requested.
            JobAgentActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, getPermissions(), 7);
        }

        @Override
        public void cancel() {
            JobAgentActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            activity.showMessage();
        }
    }
}
