// Stand-in for com.zhihu.matisse.internal.entity.Item (the picker library is not served): one image
// the picker lists, as its filters read it.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final Uri uri;
    /** Bytes. */
    public final long size;

    /**
     * Unlike Matisse's Item, this has no id, MIME type or duration.
     */
    public Item(Uri uri, long size) {
        this.uri = uri;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }
}
