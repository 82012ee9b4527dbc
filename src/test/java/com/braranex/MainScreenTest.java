/*
 * Tests the main screen's start-up. The test checks that the choose-a-picture dialog appears, that
 * the drawer icon opens the navigation drawer, and that its documents and settings items start
 * their activities. The second test covers the storage permission request (code 123): granting
 * keeps the activity open, while any denial shows a toast and finishes it.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Permission names in the order passed to onRequestPermissionsResult; the result arrays below
     * line up with this order by index.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void promptsForAPictureAndTheDrawerOpensDocumentsAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Choose a picture", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        main.findViewById(R.id.imageIconDrawer).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Twenty rounds of 50 ms give the slide one second of looper time.
        for (int frame = 0; frame < 20; frame++) {
            // Robolectric draws no frames: each computeScroll is one frame of the drawer's slide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the menu item as if it were tapped. Each started intent is taken off the queue, so
        // the next assertion sees only its own activity.
        nav.getMenu().performIdentifierAction(R.id.nav_documents, 0);
        assertEquals(AllFilesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreenAndGrantedKeepsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request is expected on launch with request code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);

        // The shadow's grant state is set to match each result array, with 0 for granted and -1
        // for denied.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(123, STORAGE, new int[]{0, 0});
        assertFalse(main.isFinishing());

        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write permission is refused here, which is enough for the toast and for the
        // activity to finish.
        main.onRequestPermissionsResult(123, STORAGE, new int[]{0, -1});
        assertEquals("You have need to Allow permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
