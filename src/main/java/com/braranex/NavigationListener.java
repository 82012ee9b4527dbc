/*
 * Drawer menu handler of MainActivity: it starts the screen for a known item, closes the drawer
 * from the start edge in every case, and returns true so the item shows as selected.
 */
package com.braranex;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Drawer items: Documents opens AllFilesActivity, Settings opens SettingsActivity; either closes
 * the drawer.
 */
class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    NavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // An unknown item id starts nothing but still closes the drawer.
        if (item.getItemId() == R.id.nav_documents) {
            activity.startActivity(new Intent(activity, AllFilesActivity.class));
        } else if (item.getItemId() == R.id.nav_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
        activity.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }
}
