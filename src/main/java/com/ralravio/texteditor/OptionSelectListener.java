package com.ralravio.texteditor;

/**
 * Receives the text and colour chosen in TextEditorDialogFragment.
 */
public interface OptionSelectListener {
    void onOptionSelected(String text, int color);
}
