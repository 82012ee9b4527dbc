/*
 * Copies the label of the checked radio button into SharedState.filterName. ImageCut compares that
 * text with "Automatic", "Enahance" and "Black & White", so the labels must match exactly.
 */
package com.braranex;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class PopupCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;
    final View popUpView;

    PopupCheckListener( MainActivity activity,  View popUpView ) {
        this.activity=activity;
        this.popUpView=popUpView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        SharedState.filterName = ((RadioButton) popUpView.findViewById(checkedId)).getText().toString();

    }
}
