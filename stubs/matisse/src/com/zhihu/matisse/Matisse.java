// Stand-in for com.zhihu.matisse.Matisse (the picker library is not served): only the members this
// app calls. It starts ui.PickerActivity, which lists the images on the device.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /** The extra that holds the chosen images' uris in the picker's result. */
    public static final String EXTRA_RESULT_SELECTION = "selection";

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The uris chosen in the picker, in the order they were chosen. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        // A missing extra gives an empty list in this stub, whereas Matisse's obtainResult returns
        // the extra as it is, which is then null.
        return uris != null ? uris : new ArrayList<Uri>();
    }
}
