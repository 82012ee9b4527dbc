/*
 * Routes a close-button click to the editor fragment that owns it; the listener keeps no state
 * beyond that fragment reference.
 */
package com.braranex;

import android.view.View;

/**
 * Click handler that calls owner.handleClose. The clicked view is ignored.
 */
class CloseClickListener implements View.OnClickListener {
    final ImageCutFragment owner;

    CloseClickListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.handleClose();
    }
}
