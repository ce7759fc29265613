// Stand-in for com.zhihu.matisse.MimeType (the picker library is not served): the image types this
// app names, and the type check the app's filter base (app.media.PermissionChecker) makes.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Only three image types are named in this stub, while Matisse's enum also lists further image
 * types and video types.
 */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif");

    final String mimeTypeName;
    final List<String> extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = Arrays.asList(extensions);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    /** True when the resolver reports this type for {@code uri}, or the uri's extension is one of it. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        String type = resolver.getType(uri);
        if (mimeTypeName.equals(type)) {
            return true;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
