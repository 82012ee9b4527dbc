/*
 * Extends ActionBarDrawerToggle for MainActivity's drawer. The second Activity, the drawer, the
 * toolbar and the open and close string ids go straight to the base class, and the open and close
 * callbacks only pass through to it. The MainActivity is kept in a field.
 */
package com.braranex;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

    final MainActivity activity;

    DrawerToggle( MainActivity activity, Activity activity1, DrawerLayout drawerLayout, Toolbar toolbar, int open, int close ) {
        super(activity1,drawerLayout,toolbar,open,close);
        this.activity=activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

}
