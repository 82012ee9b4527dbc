/*
 * Receives the photo editor's save result for an ImageCutFragment. Both outcomes close the
 * progress indicator and show a message, and on success the editor's source view is reloaded from
 * the saved file path.
 */
package com.braranex;

import android.net.Uri;

import java.io.File;

class EditorSaveListener implements ja.burhanrashid52.photoeditor.PhotoEditor.OnSaveListener {
    final ImageCutFragment owner;

    EditorSaveListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception exception) {
        owner.dismissProgress();
        owner.showMessage("Failed to save Image");
    }

    @Override
    public void onSuccess(String imagePath) {
        owner.dismissProgress();
        owner.showMessage("Image Saved Successfully");
        owner.photoEditorView.getSource().setImageURI(Uri.fromFile(new File(imagePath)));
    }
}
