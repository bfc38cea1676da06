/*
 * Binds each ad record to a grid cell that shows the app's icon, loaded over the network, and its
 * name. A cell is inflated only when the grid has no recycled view to offer, and the child views
 * it finds are kept in a holder stored in the view's tag.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import dream.villa.countdown.event.tracker.R;

import java.util.ArrayList;

/*
    This is an adapter to provide view for each item
    in the ads gridview
 */
public class AdsGridAdapter extends ArrayAdapter<AdsDataGetSet> {
    Context context;
    private int layoutResourceId;
    ArrayList<AdsDataGetSet> data = new ArrayList<>();

    public AdsGridAdapter(Context context, int layoutResourceId, ArrayList<AdsDataGetSet> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder keeps the two child lookups, so a reused cell skips findViewById.
        RecordHolder holder = null;
        if (convertView == null) {
            // The cast needs the adapter to be built with an Activity context, and both callers
            // here pass one.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.appIcon = (NetworkImageView) convertView.findViewById(R.id.appicon);
            holder.txtGridAppName = (TextView) convertView.findViewById(R.id.txt_grid_appname);
            // A TextView must be selected before marquee ellipsizing scrolls its text.
            holder.txtGridAppName.setSelected(true);
            convertView.setTag(holder);

        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        // This is the same list passed to the superclass, so position lines up with the grid's
        // item count.
        final AdsDataGetSet item = data.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // The shared Volley ImageLoader fetches and caches the icon, and setImageUrl on a recycled
        // cell replaces that cell's earlier image request.
        holder.appIcon.setImageUrl(item.getApp_icon(), imageLoader);
        holder.txtGridAppName.setText(item.getApp_name());
        return convertView;
    }

    private class RecordHolder {

        NetworkImageView appIcon;
        TextView txtGridAppName;


    }
}
