// Stand-in for ClearChroma's ChromaDialog: one seek bar per R, G, B channel, OK / Cancel to the listener. Written from the app's calls.
package com.kunzisoft.androidclearchroma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.kunzisoft.androidclearchroma.colormode.ColorMode;
import com.kunzisoft.androidclearchroma.listener.OnColorSelectedListener;

public class ChromaDialog extends DialogFragment {
    private static final String ARG_COLOR = "initial_color", ARG_COLOR_MODE = "color_mode", ARG_INDICATOR_MODE = "indicator_mode";
    private final SeekBar[] channels = new SeekBar[3];
    private View preview;
    private OnColorSelectedListener listener;

    public void setOnColorSelectedListener(OnColorSelectedListener listener) { this.listener = listener; }

    private int color() { return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress()); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // Only the initial colour is read back; the colour and indicator modes that the Builder
        // stores change nothing here, while the library builds its channels and value labels from
        // them.
        int initial = requireArguments().getInt(ARG_COLOR, Color.GRAY);
        int[] start = {Color.red(initial), Color.green(initial), Color.blue(initial)};
        // There are always exactly three 0-255 channels; the library's other colour modes, such as
        // HSV or CMYK, have no counterpart in this stub.
        String[] names = {"R", "G", "B"};
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context), value = new TextView(context);
            name.setText(names[i]);
            value.setText(String.valueOf(start[i]));
            value.setMinEms(2);
            SeekBar bar = channels[i] = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress(start[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    value.setText(String.valueOf(progress));
                    preview.setBackgroundColor(color());
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            row.addView(name);
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(value);
            root.addView(row);
        }
        preview.setBackgroundColor(color());
        return new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, which) -> { if (listener != null) listener.onPositiveButtonClick(color()); })
                .setNegativeButton(android.R.string.cancel, (d, which) -> { if (listener != null) listener.onNegativeButtonClick(color()); })
                .create();
    }

    public static class Builder {
        private int initialColor = Color.GRAY;
        private ColorMode colorMode = ColorMode.RGB;
        private IndicatorMode indicatorMode = IndicatorMode.DECIMAL;

        public Builder initialColor(int color) { initialColor = color; return this; }
        public Builder colorMode(ColorMode mode) { colorMode = mode; return this; }
        public Builder indicatorMode(IndicatorMode mode) { indicatorMode = mode; return this; }

        public ChromaDialog create() {
            Bundle args = new Bundle();
            args.putInt(ARG_COLOR, initialColor);
            args.putString(ARG_COLOR_MODE, colorMode.name());
            args.putString(ARG_INDICATOR_MODE, indicatorMode.name());
            ChromaDialog dialog = new ChromaDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
