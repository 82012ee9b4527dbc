/*
 * Shows MainActivity's popup window as a drop-down under the clicked view, shifted 5 pixels to the
 * right.
 */
package com.braranex;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OptionsClickListener( MainActivity activity ) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.showAsDropDown(v, 5, 0);
    }
}
