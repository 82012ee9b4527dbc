/*
 * Builds its row when the view is created, from the emojis string array, with one large text item
 * per entry in array order. The listener has to be set before a tap; each tap reports once and
 * then closes the sheet.
 */
package com.ralravio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranex.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet with a row of emoji; a tap hands the emoji on and closes the sheet.
 */
public class EmojiFragment extends BottomSheetDialogFragment {
    private EmojiListener emojiListener;

    public interface EmojiListener {
        void onEmojiSelected(String emoji);
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_items, container, false);
        LinearLayout row = view.findViewById(R.id.itemRow);
        for (String emoji : getResources().getStringArray(R.array.emojis)) {
            TextView item = new TextView(getContext());
            item.setText(emoji);
            // 32 is in scaled pixels, the default unit of setTextSize; the padding values are raw
            // pixels.
            item.setTextSize(32);
            item.setPadding(16, 0, 16, 0);
            item.setOnClickListener(v -> {
                emojiListener.onEmojiSelected(emoji);
                // Dismissing right after the callback allows only one emoji per opening of the
                // sheet.
                dismiss();
            });
            row.addView(item);
        }
        return view;
    }
}
