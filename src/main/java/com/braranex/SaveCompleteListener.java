package com.braranex;

class SaveCompleteListener implements com.ralravio.texteditor.OptionSelectListener {
    final ImageCutFragment owner;

    SaveCompleteListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionSelected(String text, int color) {
        // Unlike ViewSaveListener, no existing view goes to photoEditor.addText.
        owner.photoEditor.addText(text, color);
        owner.tvCurrentTool.setText(R.string.label_text);
    }
}
