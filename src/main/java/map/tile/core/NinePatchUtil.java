/*
 * Turns a PNG that carries nine-patch guide pixels in a 1-px border into a bitmap with a compiled
 * nine-patch chunk. `decodeNinePatchStream` decodes the image and asks `buildNinePatchChunk` to
 * scan the top and left borders for colour changes; those become divider offsets and per-region
 * colour entries after a 32-byte header. `fillPadding` writes padding from the bottom and right
 * borders into that header. The border is then cropped off and the chunk attached to the bitmap,
 * and `loadNinePatchAsset` reads the padding back to build a `NinePatchDrawable`.
 */
package map.tile.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class NinePatchUtil {
    /**
     * Reads 4 bytes little-endian starting at `startIndex`. Example: bytes 0x10, 0, 0, 0 give 16.
     */
    public static int readLeInt(byte[] buffer, int startIndex) {
        return ((buffer[startIndex + 3] & 255) << 24) | (((buffer[startIndex + 0] & 255) | ((buffer[startIndex + 1] & 255) << 8)) | ((buffer[startIndex + 2] & 255) << 16));
    }

    /**
     * Any failure returns null. If no chunk can be built, the plain decoded bitmap is returned.
     */
    public static Bitmap decodeNinePatchStream(InputStream inputStream) {
        try {
            Bitmap bitmapOrg = BitmapFactory.decodeStream(inputStream);
            byte[] result = buildNinePatchChunk(bitmapOrg);
            if (result == null) {
                return bitmapOrg;
            }
            if (NinePatch.isNinePatchChunk(result)) {
                // Cropping one pixel from each side removes the guide border; the original is
                // recycled, so only the cropped bitmap stays usable.
                Bitmap croppedBitmap = Bitmap.createBitmap(bitmapOrg, 1, 1, bitmapOrg.getWidth() - 2, bitmapOrg.getHeight() - 2);
                bitmapOrg.recycle();
                // From API 28 the chunk is attached through the `setNinePatchChunk` method;
                // earlier levels write the `mNinePatchChunk` field.
                if (Build.VERSION.SDK_INT >= 28) {
                    Method setNinePatchChunk = croppedBitmap.getClass().getDeclaredMethod("setNinePatchChunk", new Class[]{byte[].class});
                    setNinePatchChunk.setAccessible(true);
                    setNinePatchChunk.invoke(croppedBitmap, new Object[]{result});
                } else {
                    Field ninePatchChunk = croppedBitmap.getClass().getDeclaredField("mNinePatchChunk");
                    ninePatchChunk.setAccessible(true);
                    ninePatchChunk.set(croppedBitmap, result);
                }
                return croppedBitmap;
            }
            return bitmapOrg;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Closes the asset stream after decoding and turns a null decode into an `IOException`. A
     * bitmap without a chunk is returned as a plain `BitmapDrawable`.
     */
    public static Drawable loadNinePatchAsset(Context context, String strPath) throws IOException {
        InputStream assetStream = context.getAssets().open(strPath);
        Bitmap bitmap = decodeNinePatchStream(assetStream);
        assetStream.close();
        if (bitmap == null) {
            throw new IOException("Cannot decode image asset: " + strPath);
        }
        if (bitmap.getNinePatchChunk() == null) {
            return new BitmapDrawable(bitmap);
        }
        Rect bounds = new Rect();
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        // Header offsets 12, 16, 20 and 24 hold left, right, top and bottom padding, the slots
        // `fillPadding` writes.
        bounds.left = (readLeInt(ninePatchChunk, 12));
        bounds.right = (readLeInt(ninePatchChunk, 16));
        bounds.top = (readLeInt(ninePatchChunk, 20));
        bounds.bottom = (readLeInt(ninePatchChunk, 24));
        return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), bounds, null);
    }

    // Padding is left untouched (zero) on a side without a black marker pixel.
    public static void fillPadding(Bitmap image, byte[] chunk) {
        // Reads the bottom row from column 1 and the right column. The first black pixel gives the
        // leading padding, and the last gives (`width` - index) - 2. Example: an inner width of 10
        // with the last black pixel at 7 gives 1.
        int width = image.getWidth() - 2;
        int[] topPixels = new int[width];
        image.getPixels(topPixels, 0, width, 1, image.getHeight() - 1, width, 1);
        for (int i = 0; i < width; i++) {
            if (0xFF000000 == topPixels[i]) {
                writeLeInt(chunk, 12, i);
                break;
            }
        }
        for (int i = width - 1; i >= 0; i--) {
            if (0xFF000000 == topPixels[i]) {
                writeLeInt(chunk, 16, (width - i) - 2);
                break;
            }
        }
        int height = image.getHeight() - 2;
        int[] leftPixels = new int[height];
        image.getPixels(leftPixels, 0, 1, image.getWidth() - 1, 0, 1, height);
        for (int i = 0; i < height; i++) {
            if (0xFF000000 == leftPixels[i]) {
                writeLeInt(chunk, 20, i);
                break;
            }
        }
        for (int i = height - 1; i >= 0; i--) {
            if (0xFF000000 == leftPixels[i]) {
                writeLeInt(chunk, 24, (height - i) - 2);
                break;
            }
        }
    }

    /**
     * Scans the top row from column 1. Every colour change from the previous pixel, starting from
     * 0 (transparent), writes that index as a divider. Example: with w = 10 and black at 3..5, the
     * dividers are 3 and 6, giving 3 regions. An image under 3 px wide or high fails on the empty
     * array and returns null.
     */
    public static byte[] buildNinePatchChunk(Bitmap image) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            for (int i = 0; i < 32; i++) {
                chunk.write(0);
            }
            int w = width - 2;
            int[] topPixels = new int[w];
            image.getPixels(topPixels, 0, width, 1, 0, w, 1);
            boolean topLeftIsBlack = topPixels[0] == 0xFF000000;
            boolean topRightIsBlack = topPixels[w - 1] == 0xFF000000;
            int lastSpotColor = 0;
            int numHorizontalBlocks = 0;
            for (int i2 = 0; i2 < w; i2++) {
                if (lastSpotColor != topPixels[i2]) {
                    numHorizontalBlocks++;
                    writeIntTo(chunk, i2);
                    lastSpotColor = topPixels[i2];
                }
            }
            // A black run that touches the right edge is closed with w, so the dividers stay
            // paired.
            if (topRightIsBlack) {
                numHorizontalBlocks++;
                writeIntTo(chunk, w);
            }
            // Regions are dividers + 1, minus one for a black start and one for a black end.
            // Example: 2 dividers with neither edge black gives 3.
            int divX = (numHorizontalBlocks + 1) - (topLeftIsBlack ? 1 : 0);
            if (topRightIsBlack) {
                divX--;
            }
            int h = height - 2;
            int[] leftPixels = new int[h];
            image.getPixels(leftPixels, 0, 1, 0, 1, 1, h);
            boolean leftTopIsBlack = leftPixels[0] == 0xFF000000;
            boolean leftBottomIsBlack = leftPixels[h - 1] == 0xFF000000;
            int numVerticalSpots = 0;
            int lastSpotColor2 = 0;
            for (int i3 = 0; i3 < h; i3++) {
                if (lastSpotColor2 != leftPixels[i3]) {
                    numVerticalSpots++;
                    writeIntTo(chunk, i3);
                    lastSpotColor2 = leftPixels[i3];
                }
            }
            if (leftBottomIsBlack) {
                numVerticalSpots++;
                writeIntTo(chunk, h);
            }
            int divY = (numVerticalSpots + 1) - (leftTopIsBlack ? 1 : 0);
            if (leftBottomIsBlack) {
                divY--;
            }
            // One colour entry per region, each written as 1.
            int numSegments = divX * divY;
            for (int i2 = 0; i2 < numSegments; i2++) {
                writeIntTo(chunk, 1);
            }
            byte[] result = chunk.toByteArray();
            // The header counts are cast to byte, so they are kept only modulo 256.
            result[0] = (byte) 1;
            result[1] = (byte) numHorizontalBlocks;
            result[2] = (byte) numVerticalSpots;
            result[3] = (byte) numSegments;
            fillPadding(image, result);
            return result;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Writes `val` as 4 little-endian bytes, the order `readLeInt` expects.
     */
    public static void writeIntTo(OutputStream fos, int val) throws IOException {
        fos.write((val >> 0) & 255);
        fos.write((val >> 8) & 255);
        fos.write((val >> 16) & 255);
        fos.write((val >> 24) & 255);
    }

    /**
     * In-place counterpart of `writeIntTo`, used to patch the header after the stream is turned
     * into an array.
     */
    public static void writeLeInt(byte[] buffer, int byteOffset, int value) {
        buffer[byteOffset + 0] = (byte) (value >> 0);
        buffer[byteOffset + 1] = (byte) (value >> 8);
        buffer[byteOffset + 2] = (byte) (value >> 16);
        buffer[byteOffset + 3] = (byte) (value >> 24);
    }
}
