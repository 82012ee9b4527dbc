package com.ralravio.listener;

import ja.burhanrashid52.photoeditor.z;

/**
 * Called with the z half of the tapped FilterAdapter item's pair.
 */
public interface ItemSelectListener {
    void onItemSelected(z emoji);
}
