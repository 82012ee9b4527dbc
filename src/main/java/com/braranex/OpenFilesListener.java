package com.braranex;

import android.content.DialogInterface;
import android.content.Intent;

class OpenFilesListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;

    OpenFilesListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Builds an AllFilesActivity intent on owner.requireActivity() and passes it to owner.startActivity.
        owner.startActivity(new Intent(owner.requireActivity(), AllFilesActivity.class));
    }
}
