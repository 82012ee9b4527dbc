/*
 * Text-editor callback that adds a new text item, in the chosen colour, to the owner's photo
 * editor and then puts the tool label back to the text label.
 */
package com.braranex;

class AddTextListener implements com.ralravio.texteditor.TextEditorListener {
    final ImageCutFragment owner;

    AddTextListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextEdited(String text, int color) {
        // Unlike EditTextViewListener, no existing view goes to photoEditor.addText.
        owner.photoEditor.addText(text, color);
        owner.tvCurrentTool.setText(R.string.label_text);
    }
}
