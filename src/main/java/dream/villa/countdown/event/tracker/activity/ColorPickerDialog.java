/*
 * Shows sixteen colour swatches, four to a row, each a plain view 56 dp square. Tapping one parses
 * its hex string into an opaque colour int, passes it to the listener if one is set, and closes
 * the dialog.
 */
package dream.villa.countdown.event.tracker.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * A grid of colour swatches; a tap hands that colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void colorPicked(int color);
    }

    /**
     * Callers and tests choose by position. Position 6 is #3949AB, which parseColor turns into
     * 0xFF3949AB; position 2, #822111, is the title background a new widget starts with.
     */
    private static final String[] COLORS = {
            "#000000", "#FFFFFF", "#822111", "#C62828", "#EC407A", "#6A1B9A", "#3949AB", "#1565C0",
            "#00838F", "#2E7D32", "#9E9D24", "#FBC02D", "#EF6C00", "#6D4C41", "#757575", "#BDBDBD"};

    private OnColorPickedListener listener;

    public ColorPickerDialog(final Context context) {
        super(context);
        setTitle("Colour");
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        // 56 dp converted to pixels; at a display density of 2.0 that is 112.
        final int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, COLORS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell gets its size and colour set again, so it never keeps the colour
                // of its earlier position.
                View swatch = convertView != null ? convertView : new View(context);
                swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
                swatch.setBackgroundColor(Color.parseColor(COLORS[position]));
                return swatch;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so it may be set after the dialog is built.
                // With no listener the tap only closes the dialog.
                if (listener != null) listener.colorPicked(Color.parseColor(COLORS[position]));
                dismiss();
            }
        });
        setContentView(grid);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }
}
