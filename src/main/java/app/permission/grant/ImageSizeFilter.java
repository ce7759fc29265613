package app.permission.grant;

import app.media.picker.ImageType;
import app.media.picker.core.model.FilterResult;
import app.media.picker.core.model.ImageRequest;
import app.media.picker.core.util.ImageMetadata;
import app.media.picker.filter.MediaFilter;

import android.content.Context;
import android.graphics.Point;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter for GIF images: rejects those below the minimum dimensions or above the maximum size.
 */
public class ImageSizeFilter extends MediaFilter {
   public int minWidth;
   public int minHeight;
   public int maxSize;

   public ImageSizeFilter(int minWidth, int minHeight, int maxSize) {
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      this.maxSize = maxSize;
   }

   /**
    * Only GIF items are checked by this filter.
    */
   @Override
   public Set<ImageType> getChecks() {
      Set<ImageType> hashSet = new HashSet<ImageType>() {
         {
            ImageType type = ImageType.GIF;
            this.add(type);
         }
      };
      return hashSet;
   }

   @Override
   public FilterResult createRequest(Context context, ImageRequest request) {
      // Returns null when the image passes or when hasPermission is false. A width or height equal
      // to the minimum passes, and so does a size equal to maxSize.
      if (this.hasPermission(context, request)) {
         Point dimensions = ImageMetadata.getImageSize(context.getContentResolver(), request.getContentUri());
         if (dimensions.x < this.minWidth || dimensions.y < this.minHeight || request.size > this.maxSize) {
            // The message gives the minimum width and maxSize in megabytes.
            return new FilterResult(1, context.getString(2131689630, this.minWidth, String.valueOf(ImageMetadata.toMegabytes(this.maxSize))));
         }
      }

      return null;
   }
}
