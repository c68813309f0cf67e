// Stand-in for the colour picker library (not served here): the array's colours as swatches with
// the selected one marked, an optional hex field for a custom colour, and OK and Cancel.
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerDialog extends DialogFragment {

    public interface OnColorSelectedListener {
        void onColorSelected(boolean positiveResult, int color);
    }

    private int[] colors = new int[0];
    private int selectedColor;
    private boolean allowCustom;
    private int columns;
    private OnColorSelectedListener listener;
    private GridLayout swatches;
    private EditText customField;

    public static class Builder {
        private final Context context;
        private final ColorPickerDialog dialog = new ColorPickerDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorsArray(int arrayResId) {
            TypedArray array = context.getResources().obtainTypedArray(arrayResId);
            dialog.colors = new int[array.length()];
            for (int i = 0; i < dialog.colors.length; i++) {
                dialog.colors[i] = array.getColor(i, Color.BLACK);
            }
            array.recycle();
            return this;
        }

        public Builder setSelectedColor(int color) {
            dialog.selectedColor = color;
            return this;
        }

        public Builder setAllowCustom(boolean allowCustom) {
            dialog.allowCustom = allowCustom;
            return this;
        }

        /** 0 lets the dialog choose the column count. */
        public Builder setColumns(int columns) {
            dialog.columns = columns;
            return this;
        }

        public Builder setOnColorSelectedListener(OnColorSelectedListener listener) {
            dialog.listener = listener;
            return this;
        }

        public ColorPickerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        swatches = new GridLayout(context);
        swatches.setColumnCount(columns > 0 ? columns : 4);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final int color : colors) {
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(color);
            swatch.setGravity(android.view.Gravity.CENTER);
            swatch.setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(color);
                }
            });
            swatches.addView(swatch, size, size);
        }
        content.addView(swatches);
        if (allowCustom) {
            customField = new EditText(context);
            customField.setHint("#RRGGBB");
            content.addView(customField);
        }
        select(selectedColor);
        return new AlertDialog.Builder(context).setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (customField != null && customField.length() > 0) {
                            try {
                                selectedColor = Color.parseColor(customField.getText().toString().trim());
                            } catch (IllegalArgumentException e) {
                                // an unreadable entry keeps the swatch choice
                            }
                        }
                        listener.onColorSelected(true, selectedColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onColorSelected(false, selectedColor);
                    }
                })
                .create();
    }

    private void select(int color) {
        selectedColor = color;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            ((TextView) swatches.getChildAt(i)).setText(colors[i] == color ? "\u2713" : "");
        }
    }
}
