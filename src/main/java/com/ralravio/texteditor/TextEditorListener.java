/*
 * Callback for a finished text edit, receiving the text and its colour as an int.
 */
package com.ralravio.texteditor;

/**
 * Receives the text and colour chosen in TextEditorDialogFragment.
 */
public interface TextEditorListener {
    void onTextEdited(String text, int color);
}
