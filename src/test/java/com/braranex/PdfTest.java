/*
 * Tests PDF export from the scan editor and the documents list. Export loads a picture through
 * ScanTest's helpers and clicks the PDF icon. A name dialog follows, and confirming it writes
 * Photo Scan/PDF/<name>.pdf and shows a "Select" list to open, list or share the file.
 * AllFilesActivity lists only the .pdf files in that folder, and each row opens, shares or deletes
 * its file after confirmation. awaitDialog polls because dialogs can appear only after work
 * finishes elsewhere and posts back.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    static File pdfDir() {
        // The app's PDF folder, inside this test's external storage.
        return new File(Environment.getExternalStorageDirectory(), "Photo Scan/PDF");
    }

    /**
     * FileProvider keeps its roots from the first call, while Robolectric gives each test its own
     * external storage: forget them before a test.
     */
    @Before
    public void resetFileProvider() throws Exception {
        // Reads FileProvider's private static sCache by reflection and empties it. If that field
        // name ever differs, getDeclaredField throws NoSuchFieldException and every test here
        // fails in setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Runs only the main-looper tasks that are already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog awaitDialog(String title) throws InterruptedException {
        // Polls up to 100 times, about 5 seconds of real time. Each round idles the looper, then
        // checks whether the latest dialog is an AppCompat AlertDialog that contains the title
        // text. The real sleep gives other threads time; an AssertionError is thrown if the dialog
        // never appears.
        for (int i = 0; i < 100; i++) {
            idle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && EditorTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(50);
        }
        throw new AssertionError(title + " not shown");
    }

    @Test
    public void exportWritesANamedPdfOfTheScanAndOffersItsActions() throws Exception {
        Robolectric.setupContentProvider(PictureTest.PictureProvider.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawing the loaded view makes it lay out before the scan screen is opened.
        FrameTest.draw(ScanTest.loadHalves(main));
        ScanTest.scan(main).requireView().findViewById(R.id.imagePDF).performClick();

        AlertDialog ask = awaitDialog("Generate Image to PDF");
        ((EditText) ask.findViewById(R.id.userInputDialog)).setText("report");
        // The positive button with the name "report" is expected to write report.pdf.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog actions = awaitDialog("Select");

        File pdf = new File(pdfDir(), "report.pdf");
        // ISO-8859-1 maps each byte to one character, so binary PDF bytes can be searched as text.
        // The header and an image subtype show that the scan is embedded as a picture.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("/Subtype/Image"));

        // Item 0 opens the file: a VIEW intent for a content URI under the com.mstm.photoscan
        // authority, with read permission granted to the viewer.
        actions.getListView().performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.mstm.photoscan", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With checkActivities on, startActivity fails when nothing resolves the intent. Item 0
        // must then start nothing rather than crash, and the check is switched off again
        // afterwards.
        shadowOf(main.getApplication()).checkActivities(true);
        actions.getListView().performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).checkActivities(false);
        // Item 1 leads to the documents list. Item 2 shares through a chooser, so the ACTION_SEND
        // intent is read from its EXTRA_INTENT.
        actions.getListView().performItemClick(null, 1, 1);
        assertEquals(AllFilesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        actions.getListView().performItemClick(null, 2, 2);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("application/pdf", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void askDialogShowsTheSaveListOrCancels() throws Exception {
        Robolectric.setupContentProvider(PictureTest.PictureProvider.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameTest.draw(ScanTest.loadHalves(main));
        ImageCutFragment editor = (ImageCutFragment) ScanTest.scan(main);
        editor.requireView().findViewById(R.id.imagePDF).performClick();
        // The neutral button goes to the documents list without asking for a name.
        awaitDialog("Generate Image to PDF").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(AllFilesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        editor.requireView().findViewById(R.id.imagePDF).performClick();
        AlertDialog ask = awaitDialog("Generate Image to PDF");
        // The negative button only closes the dialog, and no file named .pdf is left in the
        // folder.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(new File(pdfDir(), ".pdf").exists());
    }

    @Test
    public void documentsListTheirPdfsThatOpenShareAndDelete() throws Exception {
        // Two PDFs and one text file; only the two .pdf files may be listed.
        pdfDir().mkdirs();
        Files.write(new File(pdfDir(), "one.pdf").toPath(), "%PDF-1".getBytes());
        Files.write(new File(pdfDir(), "two.pdf").toPath(), "%PDF-1".getBytes());
        Files.write(new File(pdfDir(), "note.txt").toPath(), "text".getBytes());
        AllFilesActivity documents = Robolectric.buildActivity(AllFilesActivity.class).setup().get();
        assertEquals("Documents", documents.getSupportActionBar().getTitle());
        RecyclerView list = documents.findViewById(R.id.newExpressQuesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // The file order is not assumed, so the name is read from row 0 and used for every later
        // check.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        String name = ((FileListAdapter.FileViewHolder) row).titleText.getText().toString();
        assertTrue(((FileListAdapter.FileViewHolder) row).dateText.getText().length() > 0);
        row.itemView.performClick();
        Intent open = shadowOf(documents).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().getPath().endsWith(name));
        shadowOf(documents.getApplication()).checkActivities(true);
        // With checkActivities on and no PDF viewer, opening is expected to show a toast instead
        // of starting anything.
        row.itemView.performClick();
        assertEquals("No app found to open PDF", ShadowToast.getTextOfLatestToast());
        shadowOf(documents.getApplication()).checkActivities(false);
        row.itemView.findViewById(R.id.imageSharePDF).performClick();
        Intent share = shadowOf(documents).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Delete asks first. The negative button keeps the file, while the positive one removes it
        // and drops the list to one row.
        row.itemView.findViewById(R.id.imageDeletePDF).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(pdfDir(), name).exists());
        row.itemView.findViewById(R.id.imageDeletePDF).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(pdfDir(), name).exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // The home (up) action finishes the screen.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        documents.onOptionsItemSelected(up);
        assertTrue(documents.isFinishing());
    }

    @Test
    public void documentsWithoutAFolderListNothing() {
        // With no PDF folder at all, no adapter is set, so getAdapter returns null.
        AllFilesActivity documents = Robolectric.buildActivity(AllFilesActivity.class).setup().get();
        assertNull(((RecyclerView) documents.findViewById(R.id.newExpressQuesRecyclerView)).getAdapter());
    }
}
