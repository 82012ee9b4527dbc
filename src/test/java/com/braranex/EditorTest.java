/*
 * Robolectric tests of the editor fragment opened on a scanned picture. Helpers pick a tool row by
 * position, click views, find shown fragments and texts, and read the brush alpha. Each test
 * drives the UI and idles the main looper so that posted work runs before it asserts. The tests
 * cover every tool, the sliding filter panel, saving and the close question, closing without
 * edits, and pictures from the camera and the gallery.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravio.BrushFragment;
import com.ralravio.EmojiFragment;
import com.ralravio.StickerFragment;
import com.ralravio.TextEditorDialogFragment;

import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    MainActivity main;
    ImageCutFragment editor;
    PhotoEditorView canvas;

    @Before
    public void setUp() throws Exception {
        // Registers the test media provider under the media authority, so the gallery URI in the
        // last test resolves through it.
        Robolectric.setupContentProvider(PictureTest.PictureProvider.class, "media");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A picture is loaded and drawn first, then scanned, which gives the editor fragment under
        // test.
        FrameTest.draw(ScanTest.loadHalves(main));
        editor = (ImageCutFragment) ScanTest.scan(main);
        canvas = editor.photoEditorView;
    }

    /**
     * Runs everything queued on the main looper; this is needed after clicks because fragment
     * transactions and dialogs run through posted work.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls first so the row at that position is laid out; findViewHolderForAdapterPosition
     * returns null for rows that are not.
     */
    void tool(int position) {
        RecyclerView tools = editor.requireView().findViewById(R.id.rvConstraintTools);
        tools.scrollToPosition(position);
        idle();
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    void click(int id) {
        editor.requireView().findViewById(id).performClick();
        idle();
    }

    <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    String currentTool() {
        return ((TextView) editor.requireView().findViewById(R.id.txtCurrentTool)).getText().toString();
    }

    /**
     * Types into the open dialog and presses Done, as a user would.
     */
    void writeText(String text) {
        TextEditorDialogFragment dialog = shown(TextEditorDialogFragment.class);
        ((EditText) dialog.requireView().findViewById(R.id.add_text_edit_text)).setText(text);
        dialog.requireView().findViewById(R.id.add_text_done_tv).performClick();
        idle();
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text; returns null when
     * none matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the opacity from the first DrawingView child of the canvas, the view the brush
     * settings end up on.
     */
    int brushAlpha() {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof DrawingView) {
                return ((DrawingView) canvas.getChildAt(i)).getCurrentShapeBuilder().getShapeOpacity();
            }
        }
        throw new AssertionError("no drawing view");
    }

    @Test
    public void eachToolActsOnTheScan() {
        // Child count before any tool is used, so the test can measure what text, emoji and
        // sticker add.
        int views = canvas.getChildCount();

        tool(0);
        assertEquals("Brush", currentTool());
        BrushFragment brush = shown(BrushFragment.class);
        ((LinearLayout) brush.requireView().findViewById(R.id.itemRow)).getChildAt(2).performClick();
        // Child 2 of the swatch row is red, following BrushFragment's colour order.
        assertEquals(Color.RED, editor.photoEditor.getBrushColor());
        ((SeekBar) brush.requireView().findViewById(R.id.sbSize)).setProgress(40);
        // Size progress 40 becomes a brush size of exactly 40.
        assertEquals(40f, editor.photoEditor.getBrushSize(), 0f);
        SeekBar opacity = brush.requireView().findViewById(R.id.sbOpacity);
        // Half the bar's maximum, such as 50 of 100, should give an alpha near 255 / 2 = 127.5, so
        // 128 is checked with a tolerance of 2.
        opacity.setProgress(opacity.getMax() / 2);
        assertEquals(128, brushAlpha(), 2);
        assertTrue(editor.photoEditor.getBrushDrawableMode());

        tool(1);
        writeText("Hello");
        assertEquals("Text", currentTool());
        TextView text = findText(canvas, "Hello");
        assertNotNull(text);
        // what the editor calls when the user presses on that text
        editor.onEditTextChangeListener((View) text.getParent().getParent(), "Hello", Color.WHITE);
        idle();
        writeText("Bye");
        // The edit changes the text in place instead of adding another item.
        assertNull(findText(canvas, "Hello"));
        assertNotNull(findText(canvas, "Bye"));

        tool(2);
        assertEquals("Eraser", currentTool());

        // Position 4 is the emoji tool and 5 the sticker tool; position 3, the filter, is tested
        // separately.
        tool(4);
        ((LinearLayout) shown(EmojiFragment.class).requireView().findViewById(R.id.itemRow)).getChildAt(0).performClick();
        idle();
        assertEquals("Emoji", currentTool());
        tool(5);
        ((LinearLayout) shown(StickerFragment.class).requireView().findViewById(R.id.itemRow)).getChildAt(0).performClick();
        idle();
        assertEquals("Sticker", currentTool());
        int added = canvas.getChildCount();
        // Text, emoji and sticker add three children; editing the text adds none.
        assertEquals(views + 3, added);

        click(R.id.imgUndo);
        // Undo removes the last added child, and redo puts it back.
        assertEquals(added - 1, canvas.getChildCount());
        click(R.id.imgRedo);
        assertEquals(added, canvas.getChildCount());
    }

    @Test
    public void filterPanelSlidesInAndOut() {
        RecyclerView filters = editor.requireView().findViewById(R.id.rvFilterView);
        int width = editor.requireView().getWidth();
        // Before the filter tool is chosen, the panel sits just off the right edge, with its left
        // edge at the view's width.
        assertEquals(width, filters.getLeft());
        tool(3);
        assertEquals("Filter", currentTool());
        // Once the tool is chosen, the panel is flush with the left edge.
        assertEquals(0, filters.getLeft());
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After a filter is picked, close hides the panel and resets the label instead of leaving
        // the editor.
        click(R.id.imgClose);
        assertEquals(width, filters.getLeft());
        assertEquals("Photo Scan", currentTool());
    }

    @Test
    public void saveWritesThePictureAndCloseAsksWhileEditsAreUnsaved() throws Exception {
        tool(1);
        writeText("Note");
        // Because of the text edit, close asks a question before leaving.
        click(R.id.imgClose);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel only closes the question, and the activity keeps running.
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        click(R.id.imgClose);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save finishes asynchronously, so the loop waits up to 100 × 50 ms = 5 s, idling each
        // time, for the success message.
        for (int i = 0; i < 100 && findText(main.getWindow().getDecorView(), "Image Saved Successfully") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(findText(main.getWindow().getDecorView(), "Image Saved Successfully"));
        // Only names made of digits followed by .png count, and exactly one such file is expected.
        File[] pngs = new File(Environment.getExternalStorageDirectory(), "Photo Scan").listFiles((dir, name) -> name.matches("\\d+\\.png"));
        assertEquals(1, pngs.length);
        assertTrue(pngs[0].length() > 0);

        tool(1);
        writeText("Again");
        click(R.id.imgClose);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button ends the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeWithoutEditsGoesBackToTheMainScreen() {
        click(R.id.imgClose);
        // With no edits, close removes the editor at once; zero back stack entries means the main
        // screen is showing again.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void cameraAndGalleryPicturesComeIntoTheEditor() throws Exception {
        // The camera result carries only a small bitmap in the data extra, and the editor shows it
        // as its source.
        Bitmap thumbnail = PictureTest.solid(20, 10, Color.GREEN);
        click(R.id.imgCamera);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        idle();
        // It has to be the same bitmap instance, not just equal pixels.
        assertEquals(thumbnail, ((BitmapDrawable) canvas.getSource().getDrawable()).getBitmap());

        // The gallery picture is placed on the test provider before the pick, so the content URI
        // resolves to it.
        PictureTest.PictureProvider.picture = PictureTest.writePicture("DCIM/new.png", PictureTest.solid(30, 40, Color.GREEN));
        click(R.id.imgGallery);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        idle();
        // A width of 30 shows that the gallery picture replaced the 20-wide camera bitmap.
        assertEquals(30, canvas.getSource().getDrawable().getIntrinsicWidth());
    }
}
