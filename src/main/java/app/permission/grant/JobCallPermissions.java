/*
 * Guards calls from JobActivity with the CALL_PHONE runtime permission. requestCallPermission
 * calls at once when allowed, offers a retry dialog wrapping a CallPermissionRequest when the
 * system recommends a rationale, and otherwise asks the system with request code 6.
 * onRequestPermissionsResult must receive the answer with that same code; it reacts to no other
 * code. Denials split between the permission dialog and a denied toast, depending on whether
 * prompting is still possible.
 */
package app.permission.grant;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.JobActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime call permission flow for {@link JobActivity}.
 */
public final class JobCallPermissions {
   public static final String[] callPermissions = { "android.permission.CALL_PHONE" };

   /**
    * Given to showRetryDialog: proceed repeats the request with code 6, and cancel shows the
    * denied toast. Because of the weak reference, neither does anything after the activity is
    * gone.
    */
   public static final class CallPermissionRequest implements PermissionRequest {
      public final WeakReference<JobActivity> activityRef;

      public CallPermissionRequest(JobActivity jobActivity) {
         this.activityRef = new WeakReference<>(jobActivity);
      }

      @Override
      public void proceed() {
         JobActivity jobActivity = this.activityRef.get();
         if (jobActivity != null) {
            ActivityCompat.requestPermissions(jobActivity, JobCallPermissions.getCallPermissions(), 6);
         }
      }

      @Override
      public void cancel() {
         JobActivity jobActivity = this.activityRef.get();
         if (jobActivity != null) {
            jobActivity.showCallDeniedToast();
         }
      }
   }

   public static String[] getCallPermissions() {
      return callPermissions;
   }

   public static void onRequestPermissionsResult(JobActivity jobActivity, int requestCode, int[] grantResults) {
      if (requestCode == 6) {
         if (PermissionUtils.verifyPermissions(grantResults)) {
            jobActivity.callPhone();
         } else if (!PermissionUtils.shouldShowRequestPermissionRationale(jobActivity, callPermissions)) {
            jobActivity.showPermissionDialog();
         } else {
            jobActivity.showCallDeniedToast();
         }
      }
   }

   public static void requestCallPermission(JobActivity jobActivity) {
      // Calling needs no prompt when the permission is already held; only then is the rationale
      // flag consulted.
      if (PermissionUtils.hasSelfPermissions(jobActivity, callPermissions)) {
         jobActivity.callPhone();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(jobActivity, callPermissions)) {
         jobActivity.showRetryDialog(new CallPermissionRequest(jobActivity));
      } else {
         ActivityCompat.requestPermissions(jobActivity, callPermissions, 6);
      }
   }
}
