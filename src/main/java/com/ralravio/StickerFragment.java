/*
 * Shows the fixed drawable list as image items in array order. A tap decodes that drawable into a
 * bitmap only at that moment, hands it to the listener, which must already be set, and closes the
 * sheet.
 */
package com.ralravio;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braranex.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet with a row of stickers; a tap hands the sticker's bitmap on and closes the sheet.
 */
public class StickerFragment extends BottomSheetDialogFragment {
    /**
     * The array order is the on-screen order; EditorTest picks the first entry.
     */
    private static final int[] STICKERS = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};
    private StickerListener stickerListener;

    public interface StickerListener {
        void onStickerSelected(Bitmap bitmap);
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_items, container, false);
        LinearLayout row = view.findViewById(R.id.itemRow);
        for (int sticker : STICKERS) {
            ImageView item = new ImageView(getContext());
            // The row shows the drawable resource directly, so no bitmap is decoded until a
            // sticker is picked.
            item.setImageResource(sticker);
            item.setPadding(16, 0, 16, 0);
            item.setOnClickListener(v -> {
                // Each tap decodes a fresh full-size bitmap from resources and passes it to the
                // listener.
                stickerListener.onStickerSelected(BitmapFactory.decodeResource(getResources(), sticker));
                dismiss();
            });
            row.addView(item);
        }
        return view;
    }
}
