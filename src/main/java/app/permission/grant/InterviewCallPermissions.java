/*
 * Gates dialing the company phone from InterviewActivity behind CALL_PHONE. requestCallPermission
 * dials at once when the permission is held, shows a rationale carrying a CallPermissionRequest
 * when the system advises one, and otherwise asks the system with request code 5. The answer has
 * to come back through onRequestPermissionsResult, which ignores every other code. A denial leads
 * to either the permission dialog or the hint, depending on whether the system will still prompt.
 */
package app.permission.grant;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.InterviewActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime call permission flow for {@link InterviewActivity}.
 */
public final class InterviewCallPermissions {
   public static final String[] callPermissions = { "android.permission.CALL_PHONE" };

   /**
    * Passed to showPermissionRationale: proceed asks the system again with code 5, and cancel
    * shows the hint. The activity is held weakly, so nothing happens if it has already been
    * collected.
    */
   public static final class CallPermissionRequest implements PermissionRequest {
      public final WeakReference<InterviewActivity> activityRef;

      public CallPermissionRequest(InterviewActivity interviewActivity) {
         this.activityRef = new WeakReference<>(interviewActivity);
      }

      @Override
      public void proceed() {
         InterviewActivity interviewActivity = this.activityRef.get();
         if (interviewActivity != null) {
            ActivityCompat.requestPermissions(interviewActivity, InterviewCallPermissions.getCallPermissions(), 5);
         }
      }

      @Override
      public void cancel() {
         InterviewActivity interviewActivity = this.activityRef.get();
         if (interviewActivity != null) {
            interviewActivity.showHint();
         }
      }
   }

   public static String[] getCallPermissions() {
      return callPermissions;
   }

   public static void onRequestPermissionsResult(InterviewActivity interviewActivity, int requestCode, int[] grantResults) {
      if (requestCode == 5) {
         if (PermissionUtils.verifyPermissions(grantResults)) {
            interviewActivity.dialCompanyPhone();
         } else if (!PermissionUtils.shouldShowRequestPermissionRationale(interviewActivity, callPermissions)) {
            interviewActivity.showPermissionDialog();
         } else {
            interviewActivity.showHint();
         }
      }
   }

   public static void requestCallPermission(InterviewActivity interviewActivity) {
      // When the permission is already held, the call is dialed with no UI in between.
      if (PermissionUtils.hasSelfPermissions(interviewActivity, callPermissions)) {
         interviewActivity.dialCompanyPhone();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(interviewActivity, callPermissions)) {
         interviewActivity.showPermissionRationale(new CallPermissionRequest(interviewActivity));
      } else {
         ActivityCompat.requestPermissions(interviewActivity, callPermissions, 5);
      }
   }
}
