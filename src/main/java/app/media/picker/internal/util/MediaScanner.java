/*
 * Has the Android media scanner scan one file. The constructor connects, the connected callback
 * starts the scan, and completion disconnects and notifies the optional ScanCallback, so creating
 * the object starts the whole sequence.
 */
package app.media.picker.internal.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public String path;
    public MediaScannerConnection msc;
    public ScanCallback callback;

    public MediaScanner(Context context, String filePath, ScanCallback callback) {
        this.path = filePath;
        this.callback = callback;
        msc = new MediaScannerConnection(context, this);
        msc.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        msc.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        msc.disconnect();
        if (callback != null)
            callback.onScanned();
    }

    public interface ScanCallback {
        void onScanned();
    }
}
