/*
 * Rejects picked items whose image bounds or byte size fall outside the limits given to the
 * constructor. getChecks declares GIF as the type this filter covers. createRequest measures an
 * item only when hasPermission accepts it. It returns an IncapableCause with code 1 on failure, or
 * null when the item passes or is not checked.
 */
package app.permission.grant;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import app.media.PermissionChecker;

import android.content.Context;
import android.graphics.Point;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter for GIF images: rejects those below the minimum dimensions or above the maximum size.
 */
public class ImageSizeFilter extends PermissionChecker {
   public int minWidth;
   public int minHeight;
   public int maxSize;

   public ImageSizeFilter(int minWidth, int minHeight, int maxSize) {
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      this.maxSize = maxSize;
   }

   @Override
   public Set<MimeType> getChecks() {
      // A new set is built on each call by an anonymous HashSet subclass whose initializer adds
      // GIF.
      Set<MimeType> hashSet = new HashSet<MimeType>() {
         {
            MimeType type = MimeType.GIF;
            this.add(type);
         }
      };
      return hashSet;
   }

   @Override
   public IncapableCause createRequest(Context context, Item request) {
      if (this.hasPermission(context, request)) {
         Point dimensions = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), request.getContentUri());
         // Failing any one limit rejects the item: with minWidth 200, a 150x400 item fails even if
         // its size is under maxSize. maxSize is compared with item.size as it is and converted
         // with getSizeInMB only for the message, whose arguments are minWidth and that converted
         // value.
         if (dimensions.x < this.minWidth || dimensions.y < this.minHeight || request.size > this.maxSize) {
            return new IncapableCause(1, context.getString(2131689630, this.minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(this.maxSize))));
         }
      }

      return null;
   }
}
