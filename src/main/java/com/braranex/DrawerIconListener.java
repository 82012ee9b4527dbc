/*
 * Opens MainActivity's navigation drawer from the start edge when the attached view is clicked.
 */
package com.braranex;

import android.view.Gravity;
import android.view.View;

class DrawerIconListener implements View.OnClickListener {

    final MainActivity activity;

    DrawerIconListener( MainActivity activity ) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(Gravity.START);
    }

}
