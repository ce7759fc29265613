/*
 * Shows a camera's preview frames on this surface: the constructor registers the view as its
 * holder's callback, so the preview starts when the surface is created and restarts when it
 * changes. Every path returns early on a null camera and swallows the camera's failures, so a
 * missing or busy camera leaves the surface blank instead of throwing.
 */
package com.landedor.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live preview of CameraActivity: shows the camera's frames on this surface while it exists.
 * The camera is the one CameraActivity opened (null when none could be opened) and releases.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Reread on every callback, so setting it to null stops later callbacks from touching any
     * camera.
     */
    public Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Without this registration none of the callbacks below run and nothing is ever shown.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface changed size or format: the preview restarts on it.
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // Stopped before the restart so the new size or format takes effect; stopping a
            // preview that is not running may throw, and that is ignored.
            camera.stopPreview();
        } catch (RuntimeException e) {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // CameraActivity releases the camera in onPause.
    }

    public void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // The display has to be set before startPreview, or the frames have nowhere to go.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // no preview on this surface
        }
    }
}
