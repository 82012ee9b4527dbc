/*
 * Dialog opened through its static show methods, which put the starting text and colour into the
 * fragment arguments, so both are still there after the fragment is recreated. The view reads them
 * back and uses BrushFragment's swatch row to change the colour. Done passes non-empty text with
 * the current colour to the listener, then closes.
 */
package com.ralravio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.braranex.R;
import com.ralravio.texteditor.TextEditorListener;

/**
 * Dialog to write a text and pick its colour; Done hands both to the listener.
 */
public class TextEditorDialogFragment extends DialogFragment {
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";
    private TextEditorListener listener;
    /**
     * Current colour: it starts from the arguments and each swatch tap overwrites it.
     */
    private int colorCode;

    public static TextEditorDialogFragment show(FragmentActivity activity, String inputText, int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        // The tag lets the fragment manager find this dialog later.
        fragment.show(activity.getSupportFragmentManager(), "TextEditorDialogFragment");
        return fragment;
    }

    /**
     * Shortcut for a new text: white colour and no starting text.
     */
    public static TextEditorDialogFragment show(FragmentActivity activity) {
        return show(activity, "", Color.WHITE);
    }

    public void setOnTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_text_dialog, container, false);
        EditText editText = view.findViewById(R.id.add_text_edit_text);
        editText.setText(requireArguments().getString(EXTRA_INPUT_TEXT));
        colorCode = requireArguments().getInt(EXTRA_COLOR_CODE);
        // The typed text is coloured, so the preview matches the colour that will be sent.
        editText.setTextColor(colorCode);
        BrushFragment.addColorSwatches((LinearLayout) view.findViewById(R.id.itemRow), color -> {
            colorCode = color;
            editText.setTextColor(color);
        });
        view.findViewById(R.id.add_text_done_tv).setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Empty text is dropped; a missing listener also makes Done just close the dialog.
            if (!text.isEmpty() && listener != null) {
                listener.onTextEdited(text, colorCode);
            }
            dismiss();
        });
        return view;
    }
}
