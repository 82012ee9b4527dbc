/*
 * Confirm handler for a rename prompt. It shows progress and renames oldName.png in the Photo
 * Scan/PDF folder under external storage to the typed name. It then asks the owner to build the
 * PDF from the new name and oldName.
 */
package com.braranex;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

class RenameDialogListener implements DialogInterface.OnClickListener {

    final ImageCutFragment owner;

    final String oldName;
    final EditText nameInput;

    RenameDialogListener(ImageCutFragment owner, String oldName, EditText nameInput) {
        this.owner = owner;
        this.oldName = oldName;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showProgress("Generating PDF...");

        File file = new File(Environment.getExternalStorageDirectory() + "/Photo Scan/PDF/");

        // If the folder is missing, the rename is skipped but createPdf still runs.
        if (file.exists()) {
            File oldfile = new File(file, oldName + ".png");
            File newFile = new File(file, nameInput.getText().toString() + ".png");
            oldfile.renameTo(newFile);
        }

        owner.createPdf(nameInput.getText().toString(), oldName);
        dialog.dismiss();
    }
}
