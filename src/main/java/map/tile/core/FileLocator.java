/*
 * Builds a path under the app's private files directory; the name "k.store" gives the files
 * directory followed by "/k.store". The file itself is not created.
 */
package map.tile.core;

import android.content.Context;

import java.io.File;

/**
 * Where the engine keeps its small files (k.store): the app's files directory.
 */
public final class FileLocator {

    public static String locate(Context context, String name) {
        return new File(context.getFilesDir(), name).getPath();
    }
}
