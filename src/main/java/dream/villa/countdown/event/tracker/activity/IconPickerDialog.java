/*
 * Shows the five event icon drawables in a four-column grid: four in the first row and one in the
 * second, each an ImageView 56 dp square. A tap passes that drawable's resource id to the
 * listener, if one is set, and dismisses the dialog.
 */
package dream.villa.countdown.event.tracker.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import dream.villa.countdown.event.tracker.R;

/**
 * A grid of the event icons, "empty" (no icon) first; a tap hands that drawable's id to the
 * listener and closes the dialog.
 */
public class IconPickerDialog extends Dialog {

    public interface OnIconPickedListener {
        void iconPicked(int resourceId);
    }

    /**
     * Position selects the icon: position 0 is R.drawable.empty and position 1 is
     * R.drawable.ic_event_birthday, the one the tests pick.
     */
    private static final Integer[] ICONS = {R.drawable.empty, R.drawable.ic_event_birthday,
            R.drawable.ic_event_holiday, R.drawable.ic_event_work, R.drawable.ic_event_travel};

    private OnIconPickedListener listener;

    public IconPickerDialog(final Context context) {
        super(context);
        setTitle("Icon");
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        final int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        grid.setAdapter(new ArrayAdapter<Integer>(context, 0, ICONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because this getView only ever creates ImageViews for the grid.
                ImageView icon = convertView != null ? (ImageView) convertView : new ImageView(context);
                icon.setLayoutParams(new AbsListView.LayoutParams(size, size));
                icon.setImageResource(ICONS[position]);
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Integer unboxes to the int resource id. Without a listener the tap only
                // closes the dialog.
                if (listener != null) listener.iconPicked(ICONS[position]);
                dismiss();
            }
        });
        setContentView(grid);
    }

    public void setOnIconPickedListener(OnIconPickedListener listener) {
        this.listener = listener;
    }
}
