package com.braranex;

import android.view.View;

/**
 * Click handler that calls owner.saveToPdfFolder. The clicked view is ignored.
 */
class ItemActionListener implements android.view.View.OnClickListener {
    final ImageCutFragment owner;

    ItemActionListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.saveToPdfFolder();
    }
}
