package app.permission.grant;

import support.compat.app.PermissionRequester;

import runtime.permissions.PermissionChecker;
import runtime.permissions.PermissionRequest;

import com.landedor.activity.JobActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime call permission flow for {@link JobActivity}.
 */
public final class JobCallPermissions {
   public static final String[] callPermissions = { "android.permission.CALL_PHONE" };

   /**
    * The retry dialog holds this deferred request. The activity is weakly referenced so the dialog
    * does not keep it alive. Once the activity is collected, proceed and cancel do nothing.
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
            // Request code 6 must match onRequestPermissionsResult and differ from the codes used
            // by the other permission classes here.
            PermissionRequester.requestPermissions(jobActivity, JobCallPermissions.getCallPermissions(), 6);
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

   /**
    * Other request codes are ignored.
    */
   public static void onRequestPermissionsResult(JobActivity jobActivity, int requestCode, int[] grantResults) {
      if (requestCode == 6) {
         if (PermissionChecker.allGranted(grantResults)) {
            jobActivity.callPhone();
         } else if (!PermissionChecker.shouldShowRationale(jobActivity, callPermissions)) {
            jobActivity.showPermissionDialog();
         } else {
            jobActivity.showCallDeniedToast();
         }
      }
   }

   /**
    * If already granted, the call starts. If a rationale is due, the retry dialog decides.
    * Otherwise the system prompt is shown.
    */
   public static void requestCallPermission(JobActivity jobActivity) {
      if (PermissionChecker.hasPermissions(jobActivity, callPermissions)) {
         jobActivity.callPhone();
      } else if (PermissionChecker.shouldShowRationale(jobActivity, callPermissions)) {
         jobActivity.showRetryDialog(new CallPermissionRequest(jobActivity));
      } else {
         PermissionRequester.requestPermissions(jobActivity, callPermissions, 6);
      }
   }
}
