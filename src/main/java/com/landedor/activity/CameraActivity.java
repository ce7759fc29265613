/*
 * Runs a camera preview that captures one photo, saves it as a JPEG under external storage and
 * finishes with the photo's absolute path as the result. onCreate opens the device and attaches a
 * CameraPreview. onPause releases the device and onResume reopens it into the same preview. A
 * single-finger touch turns the touch point into focus and metering areas in the camera's
 * -1000..1000 coordinate space and runs one autofocus pass in macro mode before restoring the
 * earlier focus mode. Tapping the capture view calls takePicture, and pictureCallback does the
 * saving.
 */
package com.landedor.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.util.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends AppCompatActivity {
    public Camera camera;
    public CameraPreview previewView;
    /**
     * Receives the JPEG bytes from takePicture. If the file cannot be named or written, the
     * activity finishes without calling setResult, so the caller gets the default cancelled
     * result.
     */
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File photo = createMediaFile(1);
            if (photo == null) {
                finish();
                return;
            }
            // Now we can write this photo on disk:
            try {
                FileOutputStream fos = new FileOutputStream(photo);
                fos.write(data);
                fos.close();
            } catch (IOException e) {
                finish();
                return;
            }
            Intent intent = new Intent();
            // The extra key is the text of the R.string.path resource, so the caller must read the
            // path back with that same resource string.
            intent.putExtra(getResources().getString(R.string.path), photo.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Builds the folder landedor/images under the external storage root, creating it if needed.
     * Returns null when the directories cannot be made or when type is not 1. The file is only
     * named here, as IMG_ plus a timestamp to the second plus .jpg, and is not created.
     */
    public static File createMediaFile(int type) {
        File mediaStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "landedor", "images");
        if (!mediaStorage.exists()) {
            // 如果不存在，则创建目录
            if (!mediaStorage.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 1) {
            return new File(mediaStorage.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        ImageView closeButton = (ImageView) findViewById(R.id.close_camera);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture is bound to the view with id close_camera, and the result arrives
                // asynchronously in pictureCallback.
                camera.takePicture(null, null, pictureCallback);
            }
        });

        FrameLayout cp = (FrameLayout)findViewById(R.id.camera_preview);
        camera = IdcardActivity.openCameraDevice();
        previewView = new CameraPreview(this, camera);
        cp.addView(previewView);
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches with more than one finger are ignored but still consumed.
                if (event.getPointerCount() == 1) {
                    focusOnTouch(event, camera);
                }
                return true;//返回false表示事件并没有完全处理完毕，可能会触发其他touch事件
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera released in onPause is opened again and shown on the preview's surface.
        if (camera == null) {
            camera = IdcardActivity.openCameraDevice();
            previewView.camera = camera;
            previewView.startPreview(previewView.getHolder());
        }
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Maps a view point into camera area space, where -1000..1000 spans the view on each axis. For
     * example, with w=1000, x=250 and multiple 1: centerX = 250/1000*2000-1000 = -500, areaSize is
     * 300 and half is 150, so left is -650 and right is -350. Edges are clamped, so a touch at x=0
     * yields -1000..-850, a narrower rectangle.
     */
    public static Rect calculateFocusRect(float x, float y, float meteringAreaMultiple, int w, int h) {
        final int FOCUS_AREA_SIZE = 300;
        final int areaSize = Float.valueOf(FOCUS_AREA_SIZE * meteringAreaMultiple).intValue();
        // 1.要改变的地方，实际坐标与相机接口的坐标不是一一对应的关系
        int centerX = (int) (x / w * 2000 - 1000);
        int centerY = (int) (y / h * 2000 - 1000);

        int halfAreaSize = areaSize / 2;
        RectF rectF = new RectF(clamp(centerX - halfAreaSize, -1000, 1000),
                clamp(centerY - halfAreaSize, -1000, 1000),
                clamp(centerX + halfAreaSize, -1000, 1000),
                clamp(centerY + halfAreaSize, -1000, 1000));
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Setting camera to null makes repeated calls do nothing and tells onResume to reopen the
     * device.
     */
    public final void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public final void focusOnTouch(MotionEvent event, Camera camera) {
        int w = previewView.getWidth();
        int h = previewView.getHeight();
        // 1.要改变的地方，计算的区域要分为聚焦区域和测光区域
        Rect focusRect = calculateFocusRect(event.getX(), event.getY(), 1f, w, h);
        // Metering uses a 1.5× larger area (450 units across) than focusing (300 units).
        Rect meteringRect = calculateFocusRect(event.getX(), event.getY(), 1.5f, w, h);

        // Stops any autofocus still running before the parameters are changed.
        camera.cancelAutoFocus();
        Camera.Parameters parameters = camera.getParameters();
        // Areas are set only when the device reports support for them; the weight 800 lies within
        // Camera.Area's 1..1000 range.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(focusRect, 800));
            // 2.要改变的地方，应该在camera.setParameters(parameters);之前调用
            parameters.setFocusAreas(focusAreas);
        }
        // 测光
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 800));
            parameters.setMeteringAreas(meteringAreas);
        }
        // The current mode is saved so the callback can restore it after the macro focus pass. The
        // focus and metering areas stay in place afterward.
        final String focusMode = parameters.getFocusMode();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        camera.setParameters(parameters);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
            }
        });
    }
}
