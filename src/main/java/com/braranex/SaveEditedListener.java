/*
 * Receives the finished bitmap from the photo editor, writes it as a new JPEG entry in the shared
 * media store and offers it through a share chooser; on any failure the user gets a message
 * instead.
 */
package com.braranex;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Shares the edited picture as a JPEG through the media store, as ImageCut.shareImage does.
 */
class SaveEditedListener implements ja.burhanrashid52.photoeditor.OnSaveBitmap {
    final ImageCutFragment owner;

    SaveEditedListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The progress indicator is dismissed first, so it goes away on the failure path too.
        owner.dismissProgress();
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // insert creates a new media row and returns its content URI; the stream opened on
            // that URI then receives the JPEG bytes.
            Uri uri = owner.requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = owner.requireActivity().getContentResolver().openOutputStream(uri);
            // Quality 100 keeps the most detail; JPEG has no alpha channel, so transparent parts
            // do not survive.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            owner.startActivity(Intent.createChooser(share, "Share Image"));
        } catch (Exception e) {
            owner.showMessage("Failed to share Image");
        }
    }
}
