/*
 * Controls avatar picking in ForumProfileUpdateActivity, which needs WRITE_EXTERNAL_STORAGE.
 * requestStoragePermission picks right away when access is held, shows a rationale with a
 * StoragePermissionRequest if the system suggests one, and otherwise asks the system with request
 * code 3. The grant result must be forwarded to onRequestPermissionsResult, which reacts only to
 * code 3. Every failed outcome, from a cancelled rationale to any denial, ends in the same error
 * toast rather than a settings dialog.
 */
package app.permission.grant;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

import com.landedor.activity.ForumProfileUpdateActivity;

import java.lang.ref.WeakReference;

/**
 * Runtime storage permission flow for {@link ForumProfileUpdateActivity}.
 */
public final class ForumProfilePermissions {
   public static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };

   /**
    * Given to the rationale UI: proceed sends the system request with code 3, and cancel shows the
    * error toast. The activity is referenced weakly, and both methods skip their work once it is
    * gone.
    */
   public static final class StoragePermissionRequest implements PermissionRequest {
      public final WeakReference<ForumProfileUpdateActivity> activityRef;

      public StoragePermissionRequest(ForumProfileUpdateActivity forumProfileUpdateActivity) {
         this.activityRef = new WeakReference<>(forumProfileUpdateActivity);
      }

      @Override
      public void proceed() {
         ForumProfileUpdateActivity forumProfileUpdateActivity = this.activityRef.get();
         if (forumProfileUpdateActivity != null) {
            ActivityCompat.requestPermissions(forumProfileUpdateActivity, ForumProfilePermissions.getStoragePermissions(), 3);
         }
      }

      @Override
      public void cancel() {
         ForumProfileUpdateActivity forumProfileUpdateActivity = this.activityRef.get();
         if (forumProfileUpdateActivity != null) {
            forumProfileUpdateActivity.showErrorToast();
         }
      }
   }

   public static String[] getStoragePermissions() {
      return storagePermissions;
   }

   public static void onRequestPermissionsResult(ForumProfileUpdateActivity forumProfileUpdateActivity, int requestCode, int[] grantResults) {
      if (requestCode == 3) {
         // Only a fully granted result picks the avatar; a denial shows the error toast whatever
         // the rationale flag says.
         if (PermissionUtils.verifyPermissions(grantResults)) {
            forumProfileUpdateActivity.pickAvatar();
         } else {
            forumProfileUpdateActivity.showErrorToast();
         }
      }
   }

   public static void requestStoragePermission(ForumProfileUpdateActivity forumProfileUpdateActivity) {
      // Granted access skips every dialog; the rationale check only runs when access is missing.
      if (PermissionUtils.hasSelfPermissions(forumProfileUpdateActivity, storagePermissions)) {
         forumProfileUpdateActivity.pickAvatar();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(forumProfileUpdateActivity, storagePermissions)) {
         forumProfileUpdateActivity.showPermissionRationale(new StoragePermissionRequest(forumProfileUpdateActivity));
      } else {
         ActivityCompat.requestPermissions(forumProfileUpdateActivity, storagePermissions, 3);
      }
   }
}
