/*
 * Robolectric tests that drive MainActivity from picking a picture, through framing it, to the
 * scan, and check what lands in the "Photo Scan" folder of external storage and what the result
 * screens show. Pictures are built in memory with PictureTest, served through its content provider
 * and picked as from the gallery. FrameTest then lays out the frame, drags move its corners, and a
 * click on imageOK followed by a main-looper idle brings up the fragment that shows the scan. The
 * tests cover the warp itself, the popup's filters on save, the document scan mode, sharing, and
 * the older ImageCut screen, including a save that fails. PictureProvider.picture is static and
 * read when a URI is opened, so each test sets it before picking.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ralravio.imageprocess.BorderDetectionImageView;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    MainActivity main;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PictureTest.PictureProvider.class, "media");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Loads a picture with its left half red and right half blue, as the user picks it. */
    static BorderDetectionImageView loadHalves(MainActivity main) throws Exception {
        Bitmap halves = PictureTest.solid(300, 400, Color.BLUE);
        // Columns 0 to 149 turn red and 150 to 299 stay blue, so on a 300-wide picture the colours
        // split exactly at the middle.
        for (int x = 0; x < 150; x++) for (int y = 0; y < 400; y++) halves.setPixel(x, y, Color.RED);
        PictureTest.PictureProvider.picture = PictureTest.writePicture("DCIM/halves.png", halves);
        PictureTest.pickFromGallery(main, Uri.parse("content://media/external/images/media/4"));
        return main.findViewById(R.id.imageMain);
    }

    /**
     * The fragment commit is posted, so the looper has to idle before the lookup finds it; the
     * result is null if nothing was placed in fragmentReplace.
     */
    static Fragment scan(MainActivity main) {
        main.findViewById(R.id.imageOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentReplace);
    }

    static File scanFile(String name) {
        // The filter matches the end of the name, so a saved scan keeps the picked file's name as
        // its suffix; a second matching file fails the count, and a missing folder gives null,
        // which makes files.length throw.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Photo Scan").listFiles((dir, file) -> file.endsWith(name));
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * The move event comes only once, so the frame jumps straight to the end point instead of
     * following a path.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        FrameTest.touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        FrameTest.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        FrameTest.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Loads the halves and drags the frame's left side to the middle: only the blue half is inside. */
    static BorderDetectionImageView frameBlueHalf(MainActivity main) throws Exception {
        BorderDetectionImageView image = loadHalves(main);
        // The first draw lays out the frame before any corner can be grabbed, and the second draw
        // redraws it after the drags.
        FrameTest.draw(image);
        // Each drag starts 2 px inside the left edge and ends 2 px right of the middle, so a
        // corner that follows the touch lands on width / 2.
        drag(image, 2, 2, image.getWidth() / 2f + 2, 2);
        drag(image, 2, image.getHeight() - 2, image.getWidth() / 2f + 2, image.getHeight() - 2);
        FrameTest.draw(image);
        return image;
    }

    @Test
    public void scanWarpsThePictureToTheFrameAndShowsIt() throws Exception {
        // With no picture picked yet, the OK button only shows a toast and opens nothing.
        main.findViewById(R.id.imageOK).performClick();
        assertEquals("Choose image first", ShadowToast.getTextOfLatestToast());

        BorderDetectionImageView image = frameBlueHalf(main);
        int width = image.getWidth();
        int height = image.getHeight();

        Fragment fragment = scan(main);
        assertTrue(fragment instanceof ImageCutFragment);
        // The scan fragment goes onto the back stack, which is what lets the back press at the end
        // remove it again.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        Bitmap saved = BitmapFactory.decodeFile(scanFile("halves.png").getPath());
        // The saved width is the framed part of the view, not of the picture: a width of 1081
        // gives 1081 - 540.5 = 540.5, which truncates to 540.
        assertEquals((int) (width - width / 2f), saved.getWidth());
        assertEquals(height, saved.getHeight());
        // The samples stay 5 px inside the edges, where no red from across the cut can blend in.
        for (int x : new int[]{5, saved.getWidth() / 2, saved.getWidth() - 5}) {
            assertEquals(Color.BLUE, saved.getPixel(x, height / 2));
        }
        Bitmap shown = ((BitmapDrawable) ((PhotoEditorView) fragment.requireView().findViewById(R.id.imageCut)).getSource().getDrawable()).getBitmap();
        assertEquals(saved.getWidth(), shown.getWidth());

        main.onBackPressed();
        // Popping the back stack is posted too, so the looper idles again before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void saveAppliesThePopupsFilter() throws Exception {
        PictureTest.PictureProvider.picture = PictureTest.writePicture("DCIM/colour.png", PictureTest.solid(300, 400, PictureTest.COLOR));
        PictureTest.pickFromGallery(main, Uri.parse("content://media/external/images/media/5"));
        FrameTest.draw(main.findViewById(R.id.imageMain));
        Fragment fragment = scan(main);
        File file = scanFile("colour.png");

        // Each row pairs a radio button with the centre pixel expected after saving; the last row
        // expects the untouched colour.
        int[][] expected = {{R.id.radioBtnEnn, Color.rgb(255, 65, 0)}, {R.id.radioBtnBWn, Color.BLACK}, {R.id.radioBtnAun, PictureTest.COLOR}};
        for (int[] filter : expected) {
            // Every pass saves over the same file, and the Aun pass after the black one still
            // gives PictureTest.COLOR, so each save filters the unfiltered scan rather than the
            // previous output.
            main.popupWindow.getContentView().findViewById(filter[0]).performClick();
            fragment.requireView().findViewById(R.id.imageSave).performClick();
            assertEquals("Success save to : " + file.getPath(), ShadowToast.getTextOfLatestToast());
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            assertEquals(filter[1], saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        }
    }

    @Test
    public void documentScanStretchesEveryPixelOfTheStrokes() throws Exception {
        // commit writes the preference synchronously, so the document mode is already stored when
        // the scan reads it.
        main.getSharedPreferences("picture", 0).edit().putString("type_scan", "doc").commit();
        Bitmap strokes = PictureTest.solid(300, 400, Color.WHITE);
        // An 8 px stroke of dark blue covers columns 100 to 107 of a 300 px white picture.
        for (int x = 100; x < 108; x++) for (int y = 0; y < 400; y++) strokes.setPixel(x, y, Color.rgb(0, 0, 128));
        PictureTest.PictureProvider.picture = PictureTest.writePicture("DCIM/strokes.png", strokes);
        PictureTest.pickFromGallery(main, Uri.parse("content://media/external/images/media/6"));
        FrameTest.draw(main.findViewById(R.id.imageMain));
        scan(main);
        Bitmap saved = BitmapFactory.decodeFile(scanFile("strokes.png").getPath());
        // Column 104 is the stroke's centre, scaled to the saved width with the multiplication
        // done first; a width of 1080 gives 112320 / 300 = 374.
        int middle = saved.getWidth() * 104 / 300;
        for (int x = middle - 1; x <= middle + 1; x++) {
            // Pure Color.BLUE means the stroke's blue of 128 came out stretched to 255 at the
            // centre and on both neighbours.
            assertEquals(Color.BLUE, saved.getPixel(x, saved.getHeight() / 2));
        }
    }

    /** Runs the editor's background work until the activity has started something. */
    static Intent awaitStarted(android.app.Activity activity) throws InterruptedException {
        // It tries up to 100 times with 50 ms sleeps, about 5 s in all, and idles the main looper
        // each time so that results posted from background threads get delivered;
        // getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    static void assertSharesJpeg(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The check decodes the file PictureProvider.picture points to after the share and only
        // asks for a positive width, that is, any readable image.
        Bitmap shared = BitmapFactory.decodeFile(PictureTest.PictureProvider.picture.getPath());
        assertTrue(shared.getWidth() > 0);
    }

    @Test
    public void shareSendsTheEditedPicture() throws Exception {
        loadHalves(main);
        FrameTest.draw(main.findViewById(R.id.imageMain));
        // The fragment's share runs in the background, so the chooser is polled for with
        // awaitStarted instead of being read straight away.
        scan(main).requireView().findViewById(R.id.imageShare).performClick();
        assertSharesJpeg(awaitStarted(main));
    }

    @Test
    public void legacyScanScreenWarpsSavesSharesAndCloses() throws Exception {
        // the halves fit the screen by their height, and the frame is drawn on the main screen's fit
        frameBlueHalf(main);
        // The intent carries no extras, so ImageCut works from what frameBlueHalf left in the app,
        // and building it already writes halves.png.
        ImageCut cut = Robolectric.buildActivity(ImageCut.class, new Intent(main, ImageCut.class)).setup().get();

        File file = scanFile("halves.png");
        // The file keeps its .png name, but its content starts with the JPEG marker.
        assertEquals("image/jpeg", sniff(file));
        Bitmap scan = BitmapFactory.decodeFile(file.getPath());
        for (int x : new int[]{3, scan.getWidth() - 3}) {
            // A red channel under 64 at both edges shows that the red half stayed outside the
            // scan.
            assertTrue(Color.red(scan.getPixel(x, scan.getHeight() / 2)) < 64);
        }
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the slide animation has run: its end listener hides the view
        assertEquals(View.GONE, cut.slideView.getVisibility());
        ImageView shown = cut.cutImageView;
        assertEquals(cut.scanBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // The radio button belongs to main's popup, yet ImageCut's save follows it, so both
        // screens read the same filter choice.
        main.popupWindow.getContentView().findViewById(R.id.radioBtnBWn).performClick();
        cut.findViewById(R.id.imageSave).performClick();
        assertEquals("Success save to : " + file.getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(0, Color.red(saved.getPixel(5, saved.getHeight() / 2)));

        cut.findViewById(R.id.imageShare).performClick();
        // Unlike the fragment, ImageCut has started the chooser by the time the click returns, so
        // no polling is needed.
        assertSharesJpeg(shadowOf(cut).getNextStartedActivity());

        cut.findViewById(R.id.imageBack).performClick();
        assertTrue(cut.isFinishing());

        // a scan that can't be saved is reported and closes the screen
        for (File old : file.getParentFile().listFiles()) old.delete();
        file.getParentFile().delete();
        // A plain file now takes the folder's name, so the next save cannot create its file inside
        // it.
        file.getParentFile().createNewFile();
        // A new ImageCut saves as soon as it is built; when that fails, it shows the toast and
        // finishes itself.
        ImageCut failed = Robolectric.buildActivity(ImageCut.class, new Intent(main, ImageCut.class)).setup().get();
        assertEquals("Fail to save image", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    static String sniff(File file) throws java.io.IOException {
        byte[] head = java.nio.file.Files.readAllBytes(file.toPath());
        // Java bytes are signed, so each byte is masked to 0 to 255 before it is compared with
        // 0xFF 0xD8, the JPEG start-of-image marker; a file shorter than two bytes throws instead.
        return (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 ? "image/jpeg" : "other";
    }
}
