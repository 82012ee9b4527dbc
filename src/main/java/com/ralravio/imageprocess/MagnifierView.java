/*
 * Draws a circular close-up of a bitmap around the corner being dragged in
 * BorderDetectionImageView. onCornerChanged stores the corner as fractions of the image, and
 * onDraw turns those into bitmap pixels, crops a circle centred there at the bitmap's own scale
 * and layers it over a shadow, under a red crosshair and a white ring. onCornerReleased clears the
 * focus, so nothing is drawn until the next corner event. setBitmap must be called before the
 * first corner event, because onDraw reads the bitmap whenever a focus is set.
 */
package com.ralravio.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class MagnifierView extends View implements BorderDetectionImageView.CornerListener {
    private Paint bitmapPaint;
    private Paint crosshairPaint;
    private Paint ringPaint;
    private Paint shadowPaint;
    private FocusPoint focus;
    private Path crosshairPath;
    private Bitmap bitmap;
    private static int ringStrokeWidth = 3;
    private static int shadowRadius = 5;
    /**
     * Keeps the ring's stroke and its shadow inside the view; it is multiplied by display density
     * where used, so 8 at density 2 gives 16 pixels.
     */
    private static int inset = ringStrokeWidth + shadowRadius;

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MagnifierView(Context context) {
        super(context);
        initPaints();
    }

    //-- setup --//

    private Bitmap cropCircle(Bitmap bitmap, int centerX, int centerY, int outerWidth, int outerHeight) {
        // The output is a square as wide as the smaller of the two sizes, so the circle fits
        // either way.
        int width = outerWidth < outerHeight ? outerWidth : outerHeight;
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        int radius = width / 2;
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps bitmap pixels only where the opaque circle was drawn, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offset puts (centerX, centerY) at the circle centre: centre (500,300) with radius
        // 100 draws the bitmap at (-400,-200).
        canvas.drawBitmap(bitmap, -centerX + radius, -centerY + radius, paint);
        return output;
    }

    private void initPaints() {
        final float density = getResources().getDisplayMetrics().density;

        bitmapPaint = new Paint();

        crosshairPaint = new Paint();
        crosshairPaint.setColor(Color.RED);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(1 * density);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth * density);

        shadowPaint = new Paint();
        // A software layer is set so the shadow layer on shadowPaint is rendered for the circle it
        // draws.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        shadowPaint.setShadowLayer(shadowRadius * density, 0, 1 * density, Color.BLACK);
    }

    //-- CornerListener --//
    @Override
    public void onCornerChanged(float x, float y) {
        // x and y are fractions of the image size, as sent by BorderDetectionImageView.
        focus = new FocusPoint(this, x, y);
        invalidate();
    }

    @Override
    public void onCornerReleased() {
        focus = null;
        invalidate();
    }

    //-- view events --//
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (focus != null) {
            final float density = getResources().getDisplayMetrics().density;
            final int width = getWidth();
            final int height = getHeight();

            // Example at density 2 on a 300-pixel view: shadow and ring radius is 150 - 16 = 134,
            // and the crop is 268 wide, so the image circle lines up with the ring.
            float halfWidth = width / 2;
            float halfHeight = height / 2;

            // the shadow behind the ring
            canvas.drawCircle(halfWidth, halfHeight, width / 2.0f - inset*density, shadowPaint);

            // transform focus coordinate into bitmap space
            int image_x = (int)(focus.getX() * bitmap.getWidth());
            int image_y = (int)(focus.getY() * bitmap.getHeight());

            // draw image clipped to circle
            Bitmap image = cropCircle(bitmap, image_x, image_y, width-(int)(inset*density*2), height-(int)(inset*density*2));
            // For a square view the cropped circle, placed at the inset, is centred on the view
            // and so sits under the crosshair.
            canvas.drawBitmap(image, inset*density, inset*density, bitmapPaint);

            // crosshair centered in circle
            canvas.drawPath(crosshairPath, crosshairPaint);

            // the ring around the magnified image
            canvas.drawCircle(halfWidth, halfHeight, width / 2.0f - inset*density, ringPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float density = getResources().getDisplayMetrics().density;
        // crosshairRadius is the full length of each crosshair line: at density 2 and w = 300 the
        // horizontal line runs from x 120 to 180.
        final int crosshairRadius = (int)(30f * density);

        // cache path
        crosshairPath = new Path();
        crosshairPath.moveTo((w - crosshairRadius) / 2, h / 2);
        crosshairPath.lineTo((w + crosshairRadius) / 2, h / 2);
        crosshairPath.moveTo(w / 2, (h - crosshairRadius) / 2);
        crosshairPath.lineTo(w / 2, (h + crosshairRadius) / 2);
    }

    //-- inner --//
    private class FocusPoint {
        /**
         * Fractions of the bitmap width and height, not pixels.
         */
        float x, y;
        final MagnifierView view;

        public FocusPoint(MagnifierView view, float x, float y) {
            this.view = view;
            this.x = x;
            this.y = y;
        }

        public float getX() { return x; }
        public float getY() { return y; }
    }

    //-- getter & setter --//
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
