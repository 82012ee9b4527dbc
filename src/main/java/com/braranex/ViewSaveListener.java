package com.braranex;

import android.view.View;

class ViewSaveListener implements com.ralravio.texteditor.OptionSelectListener {
    final ImageCutFragment owner;
    final View view;

    ViewSaveListener(ImageCutFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onOptionSelected(String text, int color) {
        // Passes the captured view with the chosen text and color to photoEditor.editText, then resets
        // the tool label.
        owner.photoEditor.editText(view, text, color);
        owner.tvCurrentTool.setText(R.string.label_text);
    }
}
