package com.ralravio.imageprocess;

/**
 * Both fields default to zero. BorderDetectionImageView reads them on every draw to scale its
 * normalized corners.
 */
public class ImageDimensions {
    // size of the image shown for border detection, in view pixels
    public static int width = 0;
    public static int height = 0;
}
