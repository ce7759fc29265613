package app.media;

import app.media.picker.ImageType;
import app.media.picker.internal.entity.FilterResult;
import app.media.picker.internal.entity.ImageRequest;

import android.content.Context;

import java.util.Set;

public abstract class PermissionChecker {

    public abstract Set<ImageType> getChecks();
    public abstract FilterResult createRequest(Context context, ImageRequest request);

    /**
     * Returns true as soon as any type from getChecks() matches the request's URI. Returns false
     * when the set is empty.
     */
    public boolean hasPermission(Context context, ImageRequest request) {
        Set<ImageType> types = getChecks();
        for (ImageType type : types) {
            if (type.checkType(context.getContentResolver(), request.getUri()))
                return true;
        }

        return false;
    }
}
