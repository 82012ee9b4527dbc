/*
 * Shows an image with an editable four-corner outline. The quad's corners are kept as fractions of
 * the displayed image size and are mapped to view pixels in onDraw using the image matrix
 * translation and ImageDimensions, then drawn as a filled mask outside the quad, a dashed 4×4 grid
 * and a solid outline. A touch picks the nearest corner on down and drags it on move through
 * moveCorner, which stops the corner short of crossing a line through two other corners and clamps
 * it to the image rectangle. A CornerListener, when set, gets the corner's fractional position
 * while dragging and a call on release. onDraw must run before any touch, since it sets the size
 * and offset that touch handling divides by.
 */
package com.ralravio.imageprocess;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class BorderDetectionImageView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Action index of the pointer that started the current drag, or -1 when no drag is active; a
     * second down while it is set is handled like an up.
     */
    int activePointer = -1;
    float[] points = new float[8];
    /**
     * Last touch position in view pixels; each move passes only the delta since the previous
     * event, and then these are updated.
     */
    float touchX = -1;
    float touchY = -1;
    /**
     * Corner being dragged, 0 to 3, chosen on down; its x and y sit at getPoints()[cornerIndex*2]
     * and [cornerIndex*2+1].
     */
    int cornerIndex = -1;
    private Paint maskPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint gridPaint = new Paint();
    /**
     * Dashes and gaps of 7 pixels each for the grid lines.
     */
    private DashPathEffect dashEffect = new DashPathEffect(new float[]{7, 7}, 0);
    private CornerListener listener;
    private Quad quad;
    /**
     * Translation of the bitmap inside the view and its displayed size, refreshed on every onDraw
     * and read by moveCorner and onTouch; they stay zero until the first draw.
     */
    private float offsetX;
    private float offsetY;
    private int imageWidth;
    private int imageHeight;
    Context context;

    public BorderDetectionImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setOnTouchListener(this);
    }

    /**
     * transX and transY are a drag delta in view pixels. The delta is first shortened so the
     * corner stops before any line through two of the other corners, then clamped so the corner
     * stays inside the image rectangle, and finally handed to the quad as fractions of the image
     * size before a redraw is requested.
     */
    public void moveCorner(int currentCornerIndex, float transX, float transY) {
        // Direction of the move in fractions of image width and height; it is used only for the
        // crossing test below.
        float normTransX = transX / imageWidth;
        float normTransY = transY / imageHeight;
        float[] points = quad.getPoints();
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {

                if (i == currentCornerIndex || j == currentCornerIndex) {
                    continue;
                }

                // a1*x + b1 = a2*x + b2 --> x = (b1-b2)/(a2-a1)
                float a1 = (points[i * 2 + 1] - points[j * 2 + 1]) * normTransX - (points[i * 2] - points[j * 2]) * normTransY;
                // a1 is the cross product of the move direction with corner i minus corner j; zero
                // means the move runs parallel to that line and can never reach it.
                if (a1 == 0) {
                    continue;
                }
                // x is how many whole move vectors would carry the current corner onto the line
                // through corners i and j. Example: corner at (0, 0.5), others at (0.5, 0) and
                // (0.5, 1), move (0.6, 0) gives a1 = -0.6 and x = 0.833.
                float x = -((points[currentCornerIndex * 2] - points[j * 2]) * (points[i * 2 + 1] - points[j * 2 + 1]) -
                        (points[currentCornerIndex * 2 + 1] - points[j * 2 + 1]) * (points[i * 2] - points[j * 2])) / a1;

                // Lines behind the corner (x < 0) are ignored; the test below fires when the end
                // of the move is past the line or less than 0.03 before it, measured along the
                // move.
                if (x >= 0) {
                    float length = (float) Math.sqrt(normTransX * normTransX + normTransY * normTransY);
                    if ((x - 1) * length < 0.03f) { // current corner would cross a line defined by the other two current corners
                        // Scales the move so the corner stops 0.03 before the line: in the example
                        // length is 0.6, so factor = 0.833 - 0.05 = 0.783 and the corner moves
                        // 0.47, ending at 0.47 instead of reaching 0.5.
                        float factor = x - 0.03f / length;
                        transX *= factor;
                        transY *= factor;
                    }
                }

            }
        }

        // Current corner in view pixels, using the same mapping as onDraw.
        float localCurrentCornerY = quad.getPoints()[currentCornerIndex * 2 + 1]* imageHeight +
                offsetY;

        float localCurrentCornerX = quad.getPoints()[currentCornerIndex * 2] * imageWidth + offsetX;

        float maxX = offsetX + imageWidth;
        float maxY = offsetY + imageHeight;
        float minX = offsetX;
        float minY = offsetY;
        Log.i("****", "X = " + offsetX + " Y= " + offsetY);
        float newX = localCurrentCornerX + transX;
        float newY = localCurrentCornerY + transY;
        // Each axis is clamped on its own to offset..offset+size; e.g. offsetX 40, width 1000,
        // corner at 0.98 (x = 1020) and transX 50 gives newX 1070, so transX becomes 20.
        if (newX < minX)
            transX = minX - localCurrentCornerX;
        else if (newX > maxX)
            transX = maxX - localCurrentCornerX;


        if (newY < minY)
            transY = minY - localCurrentCornerY;
        else if (newY > maxY)
            transY = maxY - localCurrentCornerY;

        // The quad receives the final shift as fractions of the image size, the same units as its
        // points.
        quad.shiftCorner(currentCornerIndex, transX / imageWidth, transY / imageHeight);
        invalidate();
    }

    /**
     * Stroke and mask share one ARGB color, so the alpha given here also sets how opaque the area
     * outside the quad is.
     */
    public void setColor(int alpha, int red, int green, int blue) {
        strokePaint.setARGB(alpha, red, green, blue);
        maskPaint.setARGB(alpha, red, green, blue);
    }

    /**
     * Writes the array length under arrayName_size and each element under arrayName_0, arrayName_1
     * and so on in a private preferences file; commit writes synchronously and returns whether it
     * succeeded.
     */
    public boolean saveFloatArray(float[] array, String arrayName, Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(arrayName + "_size", array.length);
        for (int n = 0; n < array.length; n++)
            edit.putFloat(arrayName + "_" + n, array[n]);
        return edit.commit();
    }

    public Quad getQuad(){
        return quad;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        // Size comes from the static ImageDimensions, while the offset is the image matrix
        // translation truncated to whole pixels; the matrix scale is not read.
        imageWidth = com.ralravio.imageprocess.ImageDimensions.width;
        imageHeight = com.ralravio.imageprocess.ImageDimensions.height;
        offsetX = (int) matrixValues[Matrix.MTRANS_X];      // estimate of view to bitmap offsetX
        offsetY = (int) matrixValues[Matrix.MTRANS_Y];      // estimate of view to bitmap offsetY

        if (quad != null) {
            float[] imagePoints = quad.getPoints();

            // This local array shadows the field of the same name; each corner maps as fraction ×
            // size + offset, e.g. 0.25 with width 800 and offsetX 40 gives 240.
            float[] points = new float[8];
            points[0] = imagePoints[0] * imageWidth + offsetX;
            points[2] = imagePoints[2] * imageWidth + offsetX;
            points[4] = imagePoints[4] * imageWidth + offsetX;
            points[6] = imagePoints[6] * imageWidth + offsetX;
            points[1] = imagePoints[1] * imageHeight + offsetY;
            points[3] = imagePoints[3] * imageHeight + offsetY;
            points[5] = imagePoints[5] * imageHeight + offsetY;
            points[7] = imagePoints[7] * imageHeight + offsetY;

            Log.i("===ImagePoint", imagePoints[0] + "," + imagePoints[1] + "," +
                    imagePoints[2] + "," +
                    imagePoints[3] + "," +
                    imagePoints[4] + "," +
                    imagePoints[5] + "," +
                    imagePoints[6] + "," +
                    imagePoints[7]);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(8.0f);
            strokePaint.setAntiAlias(true);

            Path path = new Path();

            // The outline joins corners in the order 0, 1, 3, 2, so 0 and 3 are opposite corners,
            // as are 1 and 2.
            path.moveTo(points[0] - 1, points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[6], points[7]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[0], points[1] - 1);

            // Corners in view pixels are written to preferences under the prefix "array" on every
            // draw that has a quad.
            saveFloatArray(points, "array", context);

            Log.i("===Done", points[0] + "," + points[1] + "," +
                    points[2] + "," +
                    points[3] + "," +
                    points[4] + "," +
                    points[5] + "," +
                    points[6] + "," +
                    points[7]);

            maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            maskPaint.setAntiAlias(true);

            // Even-odd fill of the outline together with the whole image rectangle paints the
            // image area outside the quad and leaves the inside of the quad unpainted.
            Path maskPath = new Path(path);
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.moveTo(offsetX, offsetY);
            maskPath.lineTo(offsetX + imageWidth, offsetY);
            maskPath.lineTo(offsetX + imageWidth, offsetY + imageHeight);
            maskPath.lineTo(offsetX, offsetY + imageHeight);
            maskPath.lineTo(offsetX, offsetY);

            gridPaint.setARGB(255, 255, 164, 0);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setPathEffect(dashEffect);
            gridPaint.setAntiAlias(true);

            Path gridPath = new Path();

            // These lines join the points a quarter, half and three quarters along edge 0→2 with
            // the matching points on edge 1→3; e.g. corner 0 at (0,0) and corner 2 at (0,400)
            // start the first line at (0,100).
            gridPath.moveTo((points[0] * 3 + points[4] * 1) / 4, (points[1] * 3 + points[5] * 1) / 4);
            gridPath.lineTo((points[2] * 3 + points[6] * 1) / 4, (points[3] * 3 + points[7] * 1) / 4);

            gridPath.moveTo((points[0] * 2 + points[4] * 2) / 4, (points[1] * 2 + points[5] * 2) / 4);
            gridPath.lineTo((points[2] * 2 + points[6] * 2) / 4, (points[3] * 2 + points[7] * 2) / 4);

            gridPath.moveTo((points[0] * 1 + points[4] * 3) / 4, (points[1] * 1 + points[5] * 3) / 4);
            gridPath.lineTo((points[2] * 1 + points[6] * 3) / 4, (points[3] * 1 + points[7] * 3) / 4);

            // This set joins points along edge 0→1 with matching points on edge 2→3, completing a
            // 4×4 grid inside the quad.
            gridPath.moveTo((points[0] * 3 + points[2] * 1) / 4, (points[1] * 3 + points[3] * 1) / 4);
            gridPath.lineTo((points[4] * 3 + points[6] * 1) / 4, (points[5] * 3 + points[7] * 1) / 4);

            gridPath.moveTo((points[0] * 2 + points[2] * 2) / 4, (points[1] * 2 + points[3] * 2) / 4);
            gridPath.lineTo((points[4] * 2 + points[6] * 2) / 4, (points[5] * 2 + points[7] * 2) / 4);

            gridPath.moveTo((points[0] * 1 + points[2] * 3) / 4, (points[1] * 1 + points[3] * 3) / 4);
            gridPath.lineTo((points[4] * 1 + points[6] * 3) / 4, (points[5] * 1 + points[7] * 3) / 4);



            // Draw order puts the grid over the mask and the outline on top of both.
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawPath(gridPath, gridPaint);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Returns false while no quad is set, leaving the event unconsumed; otherwise every event is
     * consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (quad == null) {
            return false;
        }
        float x, y;


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int pointerIndex = event.getActionIndex();
                if (activePointer == -1) {
                    activePointer = pointerIndex;
                    touchX = event.getX(pointerIndex);
                    touchY = event.getY(pointerIndex);

                    // pick the corner nearest to the touch, in normalized image coordinates
                    cornerIndex = quad.nearestCorner((touchX - offsetX) / imageWidth, (touchY - offsetY) / imageHeight);
                    // The listener gets the picked corner's fractional position so it can show
                    // that spot before any move.
                    if (listener != null) {
                        listener.onCornerChanged(quad.getPoints()[cornerIndex * 2], quad.getPoints()[cornerIndex * 2 + 1]);

                    } else {
                        Log.i("currentCorner: ", cornerIndex + "");
                    }
                    break;
                }
                // a down while another pointer is active, and a cancel, are handled like an up
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only the pointer that started the drag ends it, but the listener is told of a
                // release for any up, cancel or extra down.
                if (activePointer == event.getActionIndex()) {
                    activePointer = -1;
                }
                if (listener != null) {
                    listener.onCornerReleased();
                } else {
                    Log.i("Move1: ", "Move1");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = event.getActionIndex();
                // Moves are applied only when the event's action index matches the pointer that
                // started the drag.
                if (activePointer == pointerIndex) {
                    // touch corner
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);
                    // moveCorner may shorten or clamp the delta, but touchX and touchY still take
                    // the raw finger position, so the next delta is measured from the finger
                    // rather than from the corner.
                    moveCorner(cornerIndex, x - touchX, y - touchY);
                    // save the coordinate of the corner touch
                    touchX = x;
                    touchY = y;
                    Log.i("Move2: ", "x =" + touchX + " Y =" + touchY);
                    if (listener == null) {
                        break;
                    }
                    // Reports the corner after the move, read back from the quad as fractions.
                    listener.onCornerChanged(quad.getPoints()[cornerIndex * 2], quad.getPoints()[cornerIndex * 2 + 1]);
                }
                break;
        }
        return true;
    }

    public void setListener(CornerListener listener) {
        this.listener = listener;
    }

    public void setQuad(Quad quad) {
        this.quad = quad;
    }

    /**
     * Implemented by MagnifierView: corner positions arrive as fractions of the image size, and
     * onCornerReleased marks the end of a touch.
     */
    public static interface CornerListener {
        void onCornerChanged(float cornerX, float cornerY);

        void onCornerReleased();
    }
}
