/*
 * Text-editor callback bound to one text view already on the canvas; finishing the edit changes
 * that view's text and colour instead of adding a new item.
 */
package com.braranex;

import android.view.View;

class EditTextViewListener implements com.ralravio.texteditor.TextEditorListener {
    final ImageCutFragment owner;
    /**
     * The pressed view, captured at construction, so the edit targets it even after other items
     * are added.
     */
    final View view;

    EditTextViewListener(ImageCutFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onTextEdited(String text, int color) {
        // Passes the captured view with the chosen text and color to photoEditor.editText, then resets
        // the tool label.
        owner.photoEditor.editText(view, text, color);
        owner.tvCurrentTool.setText(R.string.label_text);
    }
}
