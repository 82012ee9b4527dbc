/*
 * Robolectric tests for editing the picture's frame. The first test draws the image view so it
 * lays out, then reads the picture's screen offset from the view's image matrix. It then feeds
 * touch events to drag corners of the quad and checks the quad's 0..1 corner fractions, the
 * magnifier's placement and pixels, and the corners saved to preferences. The other tests check
 * the options popup's filter buttons and store link, ImageScaler's fit and crop rectangles, and
 * Quad.nearestCorner. The draw and touch helpers are static so other test classes can reuse them.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralravio.imageprocess.BorderDetectionImageView;
import com.ralravio.imageprocess.ImageDimensions;
import com.ralravio.imageprocess.MagnifierView;
import com.ralravio.imageprocess.Quad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * Renders the view into a new ARGB bitmap of its current size so pixels can be read, and makes
     * the view run its draw pass. The view must already be laid out with a non-zero size, because
     * createBitmap rejects zero dimensions.
     */
    static Bitmap draw(View view) {
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    /**
     * Builds one synthetic event with down time, event time and meta state all 0 and sends it
     * through normal dispatch, so the view's touch handling runs as it would for a finger.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void draggingMovesTheNearestCornerWithinTheFrameAndTheMagnifierFollows() throws Exception {
        Robolectric.setupContentProvider(PictureTest.PictureProvider.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PictureTest.PictureProvider.picture = PictureTest.writePicture("DCIM/frame.png", PictureTest.solid(300, 400, PictureTest.COLOR));
        PictureTest.pickFromGallery(main, Uri.parse("content://media/external/images/media/3"));

        BorderDetectionImageView image = main.findViewById(R.id.imageMain);
        MagnifierView magnifier = main.findViewById(R.id.magnifier_view);
        // Drawing once lets the view set its image matrix before the translation is read from it.
        draw(image);
        float[] matrix = new float[9];
        image.getImageMatrix().getValues(matrix);
        // Indices 2 and 5 are the matrix's x and y translation, the screen offset of the picture's
        // top-left corner, truncated to whole pixels.
        float left = (int) matrix[2];
        float top = (int) matrix[5];
        // The picture's displayed size in pixels, used to turn pixel drags into the quad's
        // fractions.
        int width = ImageDimensions.width;
        int height = ImageDimensions.height;
        // The assertions below read this same array after each drag, so the test relies on the
        // quad updating it in place.
        float[] points = image.getQuad().getPoints();

        // Pressing 5 px inside the top-left corner picks corner 0. The move adds 20 px and 30 px,
        // and the corner is expected to move by that delta rather than jump to the finger. With a
        // width of 300, for example, x becomes 20/300 ≈ 0.0667.
        touch(image, MotionEvent.ACTION_DOWN, left + 5, top + 5);
        touch(image, MotionEvent.ACTION_MOVE, left + 25, top + 35);
        assertEquals(20f / width, points[0], 1e-4f);
        assertEquals(30f / height, points[1], 1e-4f);
        // While the finger is near the top-left, the magnifier is expected to align to the
        // parent's right edge; a non-zero rule value means the rule is set.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) magnifier.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // This point is 10 px right of and below the magnifier's centre. It must show the picture
        // colour during the drag and be fully transparent (0) after ACTION_UP.
        int spot = magnifier.getWidth() / 2 + 10;
        assertEquals(PictureTest.COLOR, draw(magnifier).getPixel(spot, spot));
        touch(image, MotionEvent.ACTION_UP, left + 25, top + 35);
        assertEquals(0, draw(magnifier).getPixel(spot, spot));

        // The corners are stored in view pixels, not fractions: 8 values are four x,y pairs, so
        // corner 0 is expected at left+20, top+30.
        draw(image);
        SharedPreferences corners = main.getSharedPreferences("preferencename", 0);
        assertEquals(8, corners.getInt("array_size", 0));
        assertEquals(left + 20, corners.getFloat("array_0", -1), 0.01f);
        assertEquals(top + 30, corners.getFloat("array_1", -1), 0.01f);

        // the bottom-right corner stops at the picture's edge
        touch(image, MotionEvent.ACTION_DOWN, left + width - 2, top + height - 2);
        // Moving 500 px beyond the bottom-right clamps corner 3 (points 6 and 7) to exactly 1,1.
        touch(image, MotionEvent.ACTION_MOVE, left + width + 500, top + height + 500);
        touch(image, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(1f, points[6], 1e-4f);
        assertEquals(1f, points[7], 1e-4f);

        // the top-left corner stops short of the line through the top-right and bottom-left corners
        touch(image, MotionEvent.ACTION_DOWN, left + 20, top + 30);
        // The top-right (1,0) and bottom-left (0,1) corners are still unmoved, so the line through
        // them is x+y=1. Dragging toward twice the picture size must leave corner 0 below that
        // sum, yet still past its earlier 20 px, 30 px position.
        touch(image, MotionEvent.ACTION_MOVE, left + 2 * width, top + 2 * height);
        assertTrue(points[0] + points[1] < 1f);
        assertTrue(points[0] > 20f / width && points[1] > 30f / height);

        // the frame serializes without the activity it was made with
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(image.getQuad());
    }

    @Test
    public void optionsPopupSetsTheFilterAndOpensTheStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The option button shows the popup. The chosen filter is read from
        // SharedState.filterName, which starts as "Automatic", and each radio button sets its own
        // name.
        main.findViewById(R.id.imageOption).performClick();
        assertTrue(main.popupWindow.isShowing());
        View popup = main.popupWindow.getContentView();
        assertEquals("Automatic", SharedState.filterName);
        popup.findViewById(R.id.radioBtnEnn).performClick();
        assertEquals("Enahance", SharedState.filterName);
        popup.findViewById(R.id.radioBtnBWn).performClick();
        assertEquals("Black & White", SharedState.filterName);
        popup.findViewById(R.id.radioBtnAun).performClick();
        assertEquals("Automatic", SharedState.filterName);

        // The unlock row is expected to start an activity whose data is a market: URI for the
        // package id.
        popup.findViewById(R.id.layoutUnlockPro).performClick();
        assertEquals("market://details?id=com.braranex", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void scalerFitsWholeAndCropsTheCentre() {
        // FIT scales by the smaller ratio: min(1000/4000, 1000/3000) = 0.25 turns 4000x3000 into
        // 1000x750. CROP fills the whole target, and its crop rect is the centred square of the
        // source: 3000 wide, starting at (4000-3000)/2 = 500. FIT crops nothing, so its crop rect
        // is the whole source.
        assertEquals(new Rect(0, 0, 1000, 750), ImageScaler.getFitRect(4000, 3000, 1000, 1000, ImageScaler.ScaleMode.FIT));
        assertEquals(new Rect(0, 0, 750, 1000), ImageScaler.getFitRect(3000, 4000, 1000, 1000, ImageScaler.ScaleMode.FIT));
        assertEquals(new Rect(0, 0, 1000, 1000), ImageScaler.getFitRect(4000, 3000, 1000, 1000, ImageScaler.ScaleMode.CROP));
        assertEquals(new Rect(500, 0, 3500, 3000), ImageScaler.getCropRect(4000, 3000, 1000, 1000, ImageScaler.ScaleMode.CROP));
        assertEquals(new Rect(0, 500, 3000, 3500), ImageScaler.getCropRect(3000, 4000, 1000, 1000, ImageScaler.ScaleMode.CROP));
        assertEquals(new Rect(0, 0, 4000, 3000), ImageScaler.getCropRect(4000, 3000, 1000, 1000, ImageScaler.ScaleMode.FIT));
        // 400x300 fitted into 100x100 uses a scale of 0.25, giving 100x75.
        Bitmap scaled = ImageScaler.scaleBitmap(PictureTest.solid(400, 300, Color.RED), 100, 100, ImageScaler.ScaleMode.FIT);
        assertEquals(100, scaled.getWidth());
        assertEquals(75, scaled.getHeight());
    }

    @Test
    public void nearestCornerIsTheClosestAndATieKeepsTheFirst() {
        // Corners in order top-left, top-right, bottom-left and bottom-right on the unit square.
        // The centre (0.5,0.5) is equally far from all four, and index 0 is expected, so the first
        // corner wins a tie.
        Quad quad = new Quad(null, 0, 0, 1, 0, 0, 1, 1, 1);
        assertEquals(0, quad.nearestCorner(0.1f, 0.2f));
        assertEquals(1, quad.nearestCorner(0.9f, 0.1f));
        assertEquals(2, quad.nearestCorner(0.2f, 0.7f));
        assertEquals(3, quad.nearestCorner(0.9f, 0.8f));
        assertEquals(0, quad.nearestCorner(0.5f, 0.5f));
    }
}
