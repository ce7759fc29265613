// Stand-in for com.zhihu.matisse.SelectionCreator (the picker library is not served): collects the
// picker's settings that this app's callers set, then opens ui.PickerActivity for a result.
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.PickerActivity;

import app.media.PermissionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    /** The settings of the picker that is open (one at a time, as filters and engines are not parcelable). */
    public static SelectionCreator current;

    final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public boolean countable;
    public int maxSelectable = 1;
    public final List<PermissionChecker> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public boolean showPreview = true;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Whether the picker numbers the chosen images. */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // This stub stores any value, whereas Matisse throws IllegalArgumentException for a
        // maxSelectable below one.
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** A filter that may refuse an image when it is chosen (app.media.PermissionChecker is the filter base). */
    public SelectionCreator addFilter(PermissionChecker filter) {
        filters.add(filter);
        return this;
    }

    /** The wished size of one grid cell in pixels. */
    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** The thumbnail's size as a share of the grid cell. */
    public SelectionCreator thumbnailScale(float scale) {
        // This stub keeps any scale, whereas Matisse throws IllegalArgumentException unless the
        // scale lies in (0, 1].
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** This stand-in has no preview screen: a click on an image always chooses it or lets it go. */
    public SelectionCreator showPreview(boolean showPreview) {
        this.showPreview = showPreview;
        return this;
    }

    /** Opens the picker; the chosen images come back to onActivityResult with {@code requestCode}. */
    public void forResult(int requestCode) {
        current = this;
        matisse.activity.startActivityForResult(new Intent(matisse.activity, PickerActivity.class), requestCode);
    }
}
