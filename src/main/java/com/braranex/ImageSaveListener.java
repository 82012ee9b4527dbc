/*
 * Save callback for the editor. After the image is written, it reloads the saved path into the
 * editor's source view and then hands the file, path and name to showPdfDialog.
 */
package com.braranex;

import android.net.Uri;

import java.io.File;

class ImageSaveListener implements ja.burhanrashid52.photoeditor.PhotoEditor.OnSaveListener {
    final ImageCutFragment owner;
    final File file;
    final String name;

    ImageSaveListener(ImageCutFragment owner, File file, String name) {
        this.owner = owner;
        this.file = file;
        this.name = name;
    }

    @Override
    public void onFailure(Exception exception) {

    }

    @Override
    public void onSuccess(String imagePath) {
        owner.photoEditorView.getSource().setImageURI(Uri.fromFile(new File(imagePath)));
        owner.showPdfDialog(file, imagePath, name);
    }
}
