/*
 * Tests loading a picture into the main screen. PictureProvider is a fake content provider serving
 * one file, registered under several authorities; pickFromGallery clicks the gallery button and
 * feeds back the chosen URI as the picker's result. The tests then check the path saved under
 * "pic", the fitted bitmap, the background colour, the reset frame and the magnifier's bitmap.
 * Other tests cover document URIs from external storage, downloads and another provider, and which
 * file extensions are accepted.
 */
package com.braranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.ralravio.imageprocess.BorderDetectionImageView;
import com.ralravio.imageprocess.ImageDimensions;
import com.ralravio.imageprocess.MagnifierView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    /**
     * An opaque colour, so pixel and background checks can compare values exactly.
     */
    static final int COLOR = Color.rgb(200, 100, 50);
    /**
     * A new activity is built in setUp for each test.
     */
    MainActivity main;

    /** Serves one picture: its path in the _data column, its bytes to openInputStream. */
    public static class PictureProvider extends ContentProvider {
        /**
         * Static, so one file set by a test is served by every provider instance, one per
         * authority. It must be set before a pick; if it is null, query throws a
         * NullPointerException.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always one row whose _data column holds the file's path, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file for every URI, with the access parsed from the mode string.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) { return null; }

        /** A new media row: its bytes go to a new file, which becomes the served picture. */
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only a File object is made here, not a file on disk; nanoTime makes each name
            // different, and the values are ignored.
            picture = new File(getContext().getCacheDir(), "inserted" + System.nanoTime());
            return Uri.withAppendedPath(uri, picture.getName());
        }
        /**
         * Nothing is ever deleted or updated; both report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes under external storage, creating parent folders. Only a lowercase ".jpg" name gets
     * JPEG bytes; every other name, even ".Jpeg" or ".bmp", gets PNG bytes, so extension tests
     * depend on the name alone.
     */
    static File writePicture(String relativePath, Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(relativePath.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A new ARGB_8888 bitmap filled with one colour.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Picks a picture through the gallery button, as the user does. */
    static void pickFromGallery(MainActivity main, Uri uri) {
        // The click starts a chooser for a result. The test takes it off the queue, clears any
        // other starts, and returns RESULT_OK with the URI as data. Idling then runs whatever the
        // activity posted while handling it.
        main.findViewById(R.id.imageGallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String pic(Activity activity) {
        // The loaded picture's path is stored under "pic" in the "picture" preferences; an empty
        // string means none was stored.
        return activity.getSharedPreferences("picture", 0).getString("pic", "");
    }

    @Before
    public void setUp() {
        // the copy finishes before getPathFromUri returns, as a fast copy can on a phone
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers the same provider class under three authorities, so URIs for any of them reach
        // PictureProvider.picture.
        for (String authority : new String[]{"media", "downloads", "com.example.documents"}) {
            Robolectric.setupContentProvider(PictureProvider.class, authority);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void galleryPictureLoadsFittedWithItsColourAndAFreshFrame() throws IOException {
        // A 1200x1600 picture whose name has an upper-case extension.
        PictureProvider.picture = writePicture("DCIM/page.PNG", solid(1200, 1600, COLOR));
        pickFromGallery(main, Uri.parse("content://media/external/images/media/7"));

        assertEquals(PictureProvider.picture.getPath(), pic(main));
        BorderDetectionImageView image = main.findViewById(R.id.imageMain);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap must fit within the screen height minus two 70 dp margins, converted to
        // pixels with +0.5 rounding; density 1 gives 70 px each. It must also keep the 0.75 aspect
        // within 0.01.
        int screenHeight = main.getResources().getDisplayMetrics().heightPixels;
        int margin = (int) (70 * main.getResources().getDisplayMetrics().density + 0.5f);
        assertTrue(shown.getHeight() <= screenHeight - 2 * margin);
        assertEquals(1200f / 1600f, (float) shown.getWidth() / shown.getHeight(), 0.01f);
        assertEquals(shown.getWidth(), ImageDimensions.width);
        // The container's background takes the picture's colour, and the frame resets to the unit
        // square in the order top-left, top-right, bottom-left, bottom-right.
        assertEquals(COLOR, ((ColorDrawable) main.findViewById(R.id.layoutBorderDetection).getBackground()).getColor());
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, image.getQuad().getPoints(), 0f);
        assertEquals(shown, ((MagnifierView) main.findViewById(R.id.magnifier_view)).getBitmap());
    }

    @Test
    public void documentUrisResolveToTheirFiles() throws Exception {
        // Registers each authority as a documents provider in the package manager, so URIs built
        // with these authorities count as document URIs.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documentsProvider("com.android.externalstorage.documents"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documentsProvider("com.android.providers.downloads.documents"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documentsProvider("com.example.documents"));

        File external = writePicture("Pictures/a.jpg", solid(100, 100, COLOR));
        // A "primary:" id from external storage must resolve to the file's real path under
        // external storage.
        pickFromGallery(main, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Pictures/a.jpg"));
        assertEquals(external.getPath(), pic(main));

        PictureProvider.picture = writePicture("Download/b.bmp", solid(100, 100, COLOR));
        // A downloads document must end up as the path that PictureProvider serves in its _data
        // column.
        pickFromGallery(main, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "5"));
        assertEquals(PictureProvider.picture.getPath(), pic(main));

        // another provider's document is copied into Photo Scan/ first
        PictureProvider.picture = writePicture("elsewhere/c.png", solid(100, 100, COLOR));
        // For the other provider, the saved path must lie under Photo Scan and the copied file
        // must be non-empty.
        pickFromGallery(main, DocumentsContract.buildDocumentUri("com.example.documents", "c"));
        assertTrue(pic(main).startsWith(new File(Environment.getExternalStorageDirectory(), "Photo Scan").getPath()));
        assertTrue(new File(pic(main)).length() > 0);
    }

    /**
     * Minimal ResolveInfo holding only provider info; the package name reuses the authority.
     */
    static android.content.pm.ResolveInfo documentsProvider(String authority) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.providerInfo = new android.content.pm.ProviderInfo();
        info.providerInfo.authority = authority;
        info.providerInfo.packageName = authority;
        info.providerInfo.name = "Documents";
        return info;
    }

    @Test
    public void onlyPictureExtensionsLoadInAnyLetterCase() throws IOException {
        // Mixed and upper-case picture extensions load even though their bytes are PNG. A .gif is
        // rejected with a toast, and the stored path is not the gif's.
        for (String name : new String[]{"x.Jpeg", "x.JPG", "x.bmp"}) {
            PictureProvider.picture = writePicture("DCIM/" + name, solid(100, 100, COLOR));
            pickFromGallery(main, Uri.parse("content://media/external/images/media/1"));
            assertEquals(PictureProvider.picture.getPath(), pic(main));
        }
        PictureProvider.picture = writePicture("DCIM/x.gif", solid(100, 100, COLOR));
        pickFromGallery(main, Uri.parse("content://media/external/images/media/2"));
        assertEquals("Incorrect image formate please try another!", ShadowToast.getTextOfLatestToast());
        assertNotEquals(PictureProvider.picture.getPath(), pic(main));
    }
}
