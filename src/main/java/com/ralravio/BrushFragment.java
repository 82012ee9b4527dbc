/*
 * Bottom sheet that turns taps and slider moves into calls on one BrushListener. Colour taps,
 * opacity progress and size progress each go to their own callback, without scaling. The
 * swatch-row builder is static, so the text dialog shares it.
 */
package com.ralravio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.braranex.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.function.IntConsumer;

/**
 * Bottom sheet of the brush: a colour row, an opacity bar (0..100, a percentage) and a size bar.
 */
public class BrushFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * The array order is the on-screen order of the swatches; the third one is red.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Must be set before the first tap or slider move, because the callbacks use it without a null
     * check.
     */
    private BrushListener brushListener;

    public interface BrushListener {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int brushSize);
    }

    public void setBrushListener(BrushListener brushListener) {
        this.brushListener = brushListener;
    }

    /**
     * One square swatch per colour of COLORS in row; a tap hands its colour on.
     */
    static void addColorSwatches(LinearLayout row, IntConsumer onColor) {
        // 40 dp converted to pixels; for example, at density 2.0 each swatch is 80 px square with
        // 10 px margins on each side.
        int side = (int) (40 * row.getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(row.getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            params.setMargins(side / 8, 0, side / 8, 0);
            swatch.setLayoutParams(params);
            // The lambda captures this pass's colour, so each swatch reports its own colour.
            swatch.setOnClickListener(v -> onColor.accept(color));
            row.addView(swatch);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_brush, container, false);
        addColorSwatches((LinearLayout) view.findViewById(R.id.itemRow), color -> brushListener.onColorChanged(color));
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this method; any bar other than opacity is treated as size.
        if (seekBar.getId() == R.id.sbOpacity) {
            // Progress is passed on raw, also for changes made in code, since fromUser is ignored.
            brushListener.onOpacityChanged(progress);
        } else {
            brushListener.onSizeChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
