/*
 * Callback that delivers two result lists: content URIs and file path strings.
 */
package app.media.callback;

import android.net.Uri;

import java.util.List;

public interface OnRequestResult {
    void onResult(List<Uri> validUris, List<String> validPaths);
}
