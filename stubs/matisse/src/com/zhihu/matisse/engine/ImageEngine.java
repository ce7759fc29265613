// Stand-in for com.zhihu.matisse.engine.ImageEngine (the picker library is not served): how the
// picker (ui.PickerActivity) draws a thumbnail.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Matisse's version also takes a placeholder Drawable and has GIF and full-image loaders.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
