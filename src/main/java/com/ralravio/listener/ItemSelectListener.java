package com.ralravio.listener;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Called with the PhotoFilter half of the tapped FilterAdapter item's pair.
 */
public interface ItemSelectListener {
    void onItemSelected(PhotoFilter photoFilter);
}
