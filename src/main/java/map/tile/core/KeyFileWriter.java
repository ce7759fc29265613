/*
 * A background task queued by DeviceIdProvider.saveApiKey: it writes the key, converted by
 * Codec.stringToBytes, to the key file that FileLocator locates, and creates missing parent
 * directories first.
 */
package map.tile.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public final class KeyFileWriter implements Runnable {
    public final Context context;
    public final String apiKey;

    public KeyFileWriter(Context context, String str) {
        this.context = context;
        this.apiKey = str;
    }

    @Override
    public final void run() {
        FileOutputStream fos = null;
        try {
            File file = new File(FileLocator.locate(context, "k.store"));
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Each run overwrites the file; readKeyFile later accepts the content only when it
            // decodes to exactly 32 characters.
            fos = new FileOutputStream(file);
            fos.write(Codec.stringToBytes(apiKey));
        } catch (Throwable e) {
            try {
                ErrorReporter.reportError(e, "AI", "stf");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return;
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (Throwable e3) {
                e3.printStackTrace();
            }
        }
    }
}
