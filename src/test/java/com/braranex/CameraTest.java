/*
 * Robolectric test of the camera path on the main screen. It presses the camera control and acts
 * as the camera app by writing a photo, with an added orientation tag, to the requested output. It
 * then returns the result and checks that the stored picture is a new file under Photo Scan and
 * has been turned upright. It also checks the menu entries, a result arriving after the activity
 * is recreated, and that a cancelled capture changes nothing.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the activity starts with the provider already
        // reset.
        new PdfTest().resetFileProvider();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Puts an APP1 segment holding only the orientation tag right after the JPEG's SOI marker. */
    static void writeExifOrientation(File jpeg, int orientation) throws IOException {
        // The whole file is read into memory, so the segment can go between its first two bytes
        // and the rest.
        byte[] image = java.nio.file.Files.readAllBytes(jpeg.toPath());
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
        // Opening the stream truncates the file, which works here because all of the old bytes are
        // already in memory.
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(image, 0, 2);
            out.write(app1);
            out.write(image, 2, image.length - 2);
        }
    }

    @Test
    public void cameraCaptureIsTurnedUprightByItsExifAndLoaded() throws IOException {
        // orientation, then whether the red left half ends up on top, right, or bottom
        String[] expected = {"6:top", "3:right", "8:bottom"};
        for (String turn : expected) {
            main.findViewById(R.id.imageCamera).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.mstm.photoscan", output.getAuthority());

            // the camera app writes the photo, left half red and right half blue
            Bitmap photo = PictureTest.solid(80, 40, Color.BLUE);
            // Fills the left 40 of the 80 columns red and leaves the right half blue.
            for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) photo.setPixel(x, y, Color.RED);
            // The part of the output URI's path after the provider prefix is used as the file's
            // location, so the test writes where the app will read.
            File file = PictureTest.writePicture(output.getPath().substring("/external_files/".length()), photo);
            // charAt(0) - '0' turns each case's leading digit into the orientation value; for
            // example, '6' gives 6.
            writeExifOrientation(file, turn.charAt(0) - '0');

            shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
            // The app keeps its own copy under Photo Scan rather than pointing at the camera's
            // file.
            assertNotEquals(file.getPath(), PictureTest.pic(main));
            assertTrue(PictureTest.pic(main).contains("/Photo Scan/"));
            Bitmap upright = BitmapFactory.decodeFile(PictureTest.pic(main));
            // For 6, the 80x40 photo becomes 40x80 with red on top, so (20,10) is red; for 3 it
            // stays 80x40 and red moves right, checked at (70,20); for 8, red is at the bottom, at
            // (20,70).
            int redX = turn.endsWith("right") ? 70 : 20;
            int redY = turn.endsWith("top") ? 10 : turn.endsWith("bottom") ? 70 : 20;
            assertTrue(turn, Color.red(upright.getPixel(redX, redY)) > 200);
            // The point mirrored through the centre has to be blue; for case 3 in an 80x40 picture
            // that is (9,19).
            assertTrue(turn, Color.blue(upright.getPixel(upright.getWidth() - 1 - redX, upright.getHeight() - 1 - redY)) > 200);
            // Lets work posted by this pass finish before the next case starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // the menu's camera and gallery ask the same way as the buttons
        main.onOptionsItemSelected(new RoboMenuItem(R.id.camera_menu));
        Intent menuCapture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.mstm.photoscan", ((Uri) menuCapture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.gallery_menu));
        Intent menuGallery = shadowOf(main).getNextStartedActivityForResult().intent;
        // The gallery request is wrapped in a chooser, so the GET_CONTENT intent sits inside
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) menuGallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // the activity is recreated while the camera app is in front
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.imageCamera).performClick();
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        PictureTest.writePicture(output.getPath().substring("/external_files/".length()), PictureTest.solid(80, 40, Color.RED));
        // The result goes to the new instance, which has to accept it without the old instance's
        // fields.
        MainActivity recreated = controller.recreate().get();
        // Delivered straight to the recreated instance, with request code 100 and no data intent.
        recreated.onActivityResult(100, Activity.RESULT_OK, null);
        assertTrue(PictureTest.pic(recreated).contains("/Photo Scan/"));

        String before = PictureTest.pic(main);
        main.findViewById(R.id.imageCamera).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture has to leave the stored path as it was.
        assertEquals(before, PictureTest.pic(main));
    }
}
