// Stand-in for OpenCV's Android glue (org.opencv.android.Utils), which ships only in OpenCV's
// Android SDK: copies the raw pixels of an ARGB_8888 Bitmap to and from an 8-bit RGBA Mat (a gray
// or RGB Mat is widened to RGBA first), writing into the bitmap's memory as the native one does.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.nio.ByteBuffer;

public class Utils {

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        // Only the ARGB_8888 layout is read correctly here, whereas OpenCV's version also accepts
        // RGB_565 bitmaps.
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        mat.create(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        mat.put(0, 0, pixels.array());
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        // Sizes that differ throw IllegalArgumentException here, whereas OpenCV's native check
        // throws CvException.
        if (mat.cols() != bitmap.getWidth() || mat.rows() != bitmap.getHeight()) {
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        }
        Mat rgba = mat;
        if (mat.channels() != 4) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, mat.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
        }
        byte[] pixels = new byte[bitmap.getByteCount()];
        rgba.get(0, 0, pixels);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
    }
}
