/*
 * Guards image picking in FleaFormActivity behind WRITE_EXTERNAL_STORAGE. requestStoragePermission
 * picks at once when access is granted; otherwise it shows a confirm dialog built around
 * StoragePermissionRequest or asks the system with request code 1. The system result must reach
 * onRequestPermissionsResult with that same code, and any other code is ignored. Unlike the call
 * flows, every denial here ends in the settings dialog, whether or not the rationale flag is still
 * set.
 */
package app.permission.grant;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.FleaFormActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime storage permission flow for {@link FleaFormActivity}.
 */
public final class FleaFormPermissions {
   public static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };

   /**
    * proceed repeats the system request with code 1, and cancel opens the settings dialog, where a
    * denial also ends up. Both do nothing once the weakly held activity has been collected.
    */
   public static final class StoragePermissionRequest implements PermissionRequest {
      public final WeakReference<FleaFormActivity> activityRef;

      public StoragePermissionRequest(FleaFormActivity fleaFormActivity) {
         this.activityRef = new WeakReference<>(fleaFormActivity);
      }

      @Override
      public void proceed() {
         FleaFormActivity fleaFormActivity = this.activityRef.get();
         if (fleaFormActivity != null) {
            ActivityCompat.requestPermissions(fleaFormActivity, FleaFormPermissions.getStoragePermissions(), 1);
         }
      }

      @Override
      public void cancel() {
         FleaFormActivity fleaFormActivity = this.activityRef.get();
         if (fleaFormActivity != null) {
            fleaFormActivity.showPermissionSettingsDialog();
         }
      }
   }

   /**
    * Returns the same array instance that requestStoragePermission and the result check use.
    */
   public static String[] getStoragePermissions() {
      return storagePermissions;
   }

   public static void onRequestPermissionsResult(FleaFormActivity fleaFormActivity, int requestCode, int[] grantResults) {
      if (requestCode == 1) {
         // Any result not fully granted, including a one-time denial, goes to the settings dialog.
         if (PermissionUtils.verifyPermissions(grantResults)) {
            fleaFormActivity.onPickImageClick();
         } else {
            fleaFormActivity.showPermissionSettingsDialog();
         }
      }
   }

   public static void requestStoragePermission(FleaFormActivity fleaFormActivity) {
      if (PermissionUtils.hasSelfPermissions(fleaFormActivity, storagePermissions)) {
         fleaFormActivity.onPickImageClick();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(fleaFormActivity, storagePermissions)) {
         fleaFormActivity.showConfirmDialog(new StoragePermissionRequest(fleaFormActivity));
      } else {
         ActivityCompat.requestPermissions(fleaFormActivity, storagePermissions, 1);
      }
   }
}
