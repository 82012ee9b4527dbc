/*
 * Builds a URI for a file: a plain file URI up to KitKat, otherwise a content URI from
 * FileProvider under a fixed authority string.
 */
package com.braranex;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {

    public static Uri getFileUri(Context context, File file) {

        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, "com.mstm.photoscan", file);
        }
        return uri;
    }
}
