/*
 * Adds nothing to its parent, so a tap behaves exactly like unlock.
 */
package com.braranex;

import android.app.Activity;

/**
 * Rate us: the same store page as UnlockClickListener.
 */
class RateClickListener extends UnlockClickListener {

    RateClickListener(Activity activity) {
        super(activity);
    }
}
