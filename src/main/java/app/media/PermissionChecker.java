/*
 * Decides whether a media item matches a MIME type in the set a subclass supplies; the subclass
 * also builds the cause object for an item that fails.
 */
package app.media;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import android.content.Context;

import java.util.Set;

public abstract class PermissionChecker {

    public abstract Set<MimeType> getChecks();
    public abstract IncapableCause createRequest(Context context, Item request);

    public boolean hasPermission(Context context, Item request) {
        Set<MimeType> types = getChecks();
        // Returns true on the first matching type, so an empty set always yields false.
        for (MimeType type : types) {
            if (type.checkType(context.getContentResolver(), request.getContentUri()))
                return true;
        }

        return false;
    }
}
