/*
 * Puts image picking in ForumFormActivity behind WRITE_EXTERNAL_STORAGE. requestStoragePermission
 * launches the picker when access is granted, shows a rationale with a StoragePermissionRequest
 * when the system advises one, and otherwise asks the system with request code 2. The answer is
 * expected back through onRequestPermissionsResult, which ignores every other code. Both
 * cancelling the rationale and any denial lead to the same settings dialog.
 */
package app.permission.grant;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.ForumFormActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime storage permission flow for {@link ForumFormActivity}.
 */
public final class ForumFormPermissions {
   public static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };

   /**
    * Passed to showPermissionRationale: proceed re-issues the request with code 2, and cancel
    * shows the settings dialog. A weak reference keeps this object from holding the activity, so
    * each method is a no-op after collection.
    */
   public static final class StoragePermissionRequest implements PermissionRequest {
      public final WeakReference<ForumFormActivity> activityRef;

      public StoragePermissionRequest(ForumFormActivity forumFormActivity) {
         this.activityRef = new WeakReference<>(forumFormActivity);
      }

      @Override
      public void proceed() {
         ForumFormActivity forumFormActivity = this.activityRef.get();
         if (forumFormActivity != null) {
            ActivityCompat.requestPermissions(forumFormActivity, ForumFormPermissions.getStoragePermissions(), 2);
         }
      }

      @Override
      public void cancel() {
         ForumFormActivity forumFormActivity = this.activityRef.get();
         if (forumFormActivity != null) {
            forumFormActivity.showSettingsDialog();
         }
      }
   }

   public static String[] getStoragePermissions() {
      return storagePermissions;
   }

   public static void onRequestPermissionsResult(ForumFormActivity forumFormActivity, int requestCode, int[] grantResults) {
      if (requestCode == 2) {
         // All results must be granted to launch the picker; everything else, with or without the
         // rationale flag, falls through to the settings dialog.
         if (PermissionUtils.verifyPermissions(grantResults)) {
            forumFormActivity.launchImagePicker();
         } else {
            forumFormActivity.showSettingsDialog();
         }
      }
   }

   public static void requestStoragePermission(ForumFormActivity forumFormActivity) {
      // The granted check comes first, so a user who already allowed storage goes straight to the
      // picker with no dialog.
      if (PermissionUtils.hasSelfPermissions(forumFormActivity, storagePermissions)) {
         forumFormActivity.launchImagePicker();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(forumFormActivity, storagePermissions)) {
         forumFormActivity.showPermissionRationale(new StoragePermissionRequest(forumFormActivity));
      } else {
         ActivityCompat.requestPermissions(forumFormActivity, storagePermissions, 2);
      }
   }
}
