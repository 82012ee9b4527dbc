// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which ships only in
// OpenCV's Android SDK: here the served org.openpnp:opencv jar loads its native library.
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            // Any load failure returns false instead of throwing, as OpenCV's initDebug does.
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
