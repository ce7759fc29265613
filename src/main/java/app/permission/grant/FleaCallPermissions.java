/*
 * Gates a phone call from FleaActivity behind the CALL_PHONE runtime permission.
 * requestCallPermission either calls at once, shows a confirm dialog carrying a
 * CallPermissionRequest, or asks the system directly. The system's answer must then be passed to
 * onRequestPermissionsResult, which acts only on request code 0. Both request paths and the result
 * check must use the same code 0, or answers are silently dropped.
 */
package app.permission.grant;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.FleaActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime call permission flow for {@link FleaActivity}.
 */
public final class FleaCallPermissions {
   public static final String[] callPermissions = { "android.permission.CALL_PHONE" };

   /**
    * Handed to the activity's confirm dialog: proceed re-asks the system with code 0, and cancel
    * falls back to the toast. The activity is held weakly, so once it has been collected both
    * methods do nothing.
    */
   public static final class CallPermissionRequest implements PermissionRequest {
      public final WeakReference<FleaActivity> activityRef;

      public CallPermissionRequest(FleaActivity fleaActivity) {
         this.activityRef = new WeakReference<>(fleaActivity);
      }

      @Override
      public void proceed() {
         FleaActivity fleaActivity = this.activityRef.get();
         if (fleaActivity != null) {
            ActivityCompat.requestPermissions(fleaActivity, FleaCallPermissions.getCallPermissions(), 0);
         }
      }

      @Override
      public void cancel() {
         FleaActivity fleaActivity = this.activityRef.get();
         if (fleaActivity != null) {
            fleaActivity.showCollectedToast();
         }
      }
   }

   public static String[] getCallPermissions() {
      return callPermissions;
   }

   public static void onRequestPermissionsResult(FleaActivity fleaActivity, int requestCode, int[] grantResults) {
      if (requestCode == 0) {
         // verifyPermissions needs every entry in grantResults to be granted; with a single
         // permission that is the one result.
         if (PermissionUtils.verifyPermissions(grantResults)) {
            fleaActivity.callPhone();
         } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fleaActivity, callPermissions)) {
            fleaActivity.showPermissionDialog();
         } else {
            fleaActivity.showCollectedToast();
         }
      }
   }

   public static void requestCallPermission(FleaActivity fleaActivity) {
      // Checked in this order: already granted means calling with no prompt, and only otherwise
      // does the rationale flag decide between the dialog and a direct request.
      if (PermissionUtils.hasSelfPermissions(fleaActivity, callPermissions)) {
         fleaActivity.callPhone();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(fleaActivity, callPermissions)) {
         fleaActivity.showConfirmDialog(new CallPermissionRequest(fleaActivity));
      } else {
         ActivityCompat.requestPermissions(fleaActivity, callPermissions, 0);
      }
   }
}
