/*
 * Rescales a bitmap to a target size in one of two ways. CROP keeps the full target size and cuts
 * a centred source region with the target's aspect ratio. FIT keeps the whole source and shrinks
 * the destination so one side matches the target. scaleBitmap takes the source rect from
 * getCropRect and the output size from getFitRect, then draws with bitmap filtering onto a new
 * ARGB_8888 bitmap.
 */
package com.braranex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageScaler {

    public enum ScaleMode {CROP, FIT}

    public static Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight, ScaleMode scaleMode) {

        Rect srcRect = getCropRect(originalBitmap.getWidth(), originalBitmap.getHeight(), newWidth, newHeight, scaleMode);
        Rect dstRect = getFitRect(originalBitmap.getWidth(), originalBitmap.getHeight(), newWidth, newHeight, scaleMode);

        // The output takes the destination rect's size, so in FIT mode it can be smaller than
        // newWidth by newHeight on one axis.
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(originalBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    public static Rect getFitRect( int originalWidth, int originalHeight, int newWidth, int newHeight, ScaleMode scaleMode) {
        Rect result;
        if (scaleMode == ScaleMode.FIT) {
            // Float division, so a zero height gives Infinity or NaN here rather than an
            // exception.
            final float originalAspectRatio = (float) originalWidth / originalHeight;
            final float newAspectRatio = (float) newWidth / newHeight;

            // Example: 400x200 into 100x100 gives ratios 2.0 > 1.0, so the rect is 100 wide and
            // 100 / 2.0 = 50 high.
            if (originalAspectRatio > newAspectRatio) {
                result = new Rect(0, 0, newWidth, (int) (newWidth / originalAspectRatio));
            } else {
                result = new Rect(0, 0, (int) (newHeight * originalAspectRatio), newHeight);
            }
        } else {
            result = new Rect(0, 0, newWidth, newHeight);
        }
        return result;
    }

    public static Rect getCropRect(int originalWidth, int originalHeight, int newWidth, int newHeight, ScaleMode scaleMode) {
        Rect result;
        if (scaleMode == ScaleMode.CROP) {
            final float originalAspectRatio = (float) originalWidth / originalHeight;
            final float newAspectRatio = (float) newWidth / newHeight;

            // Example: 400x200 to 100x100 gives crop width 200 * 1.0 = 200 and offset (400 - 200)
            // / 2 = 100, so the source rect is x 100..300, y 0..200.
            if (originalAspectRatio > newAspectRatio) {
                int cropWidth = (int) (originalHeight * newAspectRatio);
                int offsetX = (originalWidth - cropWidth) / 2;
                result = new Rect(offsetX, 0, offsetX + cropWidth, originalHeight);
            } else {
                int cropHeight = (int) (originalWidth / newAspectRatio);
                int offsetY = (originalHeight - cropHeight) / 2;
                result = new Rect(0, offsetY, originalWidth, offsetY + cropHeight);
            }
        } else {
            result = new Rect(0, 0, originalWidth, originalHeight);
        }
        return result;
    }
}
