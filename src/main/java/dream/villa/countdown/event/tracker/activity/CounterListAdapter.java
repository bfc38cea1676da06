/*
 * Binds CounterListInformation rows to the counterlist_row layout for a RecyclerView. The list
 * given to the constructor is kept by reference and read by position in onBindViewHolder.
 * MyViewHolder looks up the row's eight views once for each inflated row, so binding only sets
 * text and image resources.
 */
package dream.villa.countdown.event.tracker.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dream.villa.countdown.event.tracker.R;

import java.util.Collections;
import java.util.List;

public class CounterListAdapter extends RecyclerView.Adapter<CounterListAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Starts as an empty immutable list, but the constructor always replaces it with its argument.
     */
    List<CounterListInformation> data = Collections.emptyList();
    private Context context;

    public CounterListAdapter(Context context,List<CounterListInformation> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Removes the row from the kept list and tells the view that only this position went away. The
     * list must support remove, which the ArrayList built by CounterList does, and the position
     * must be in range.
     */
    public void delete(int position){
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = inflater.inflate(R.layout.counterlist_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CounterListInformation current = data.get(position);
        holder.title.setText(current.title);
        holder.icon.setImageResource(current.iconID);
        holder.datetime.setText(current.datetime);
        holder.direction.setImageResource(current.iconDirection);
        holder.counter.setText(current.counter);
        holder.counter2.setText(current.counter2);
        holder.alarm.setImageResource(current.iconAlarm);
        holder.repeat.setImageResource(current.iconRepeat);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds one row's views so that rebinding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        ImageView icon;
        TextView datetime;
        ImageView direction;
        TextView counter;
        TextView counter2;
        ImageView alarm;
        ImageView repeat;

        public MyViewHolder(View itemView){
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.cntrTitle);
            icon = (ImageView) itemView.findViewById(R.id.cntrIcon);
            datetime = (TextView) itemView.findViewById(R.id.cntrDate);
            counter = (TextView) itemView.findViewById(R.id.cntrCounter);
            counter2 = (TextView) itemView.findViewById(R.id.cntrCounter2);
            direction = (ImageView) itemView.findViewById(R.id.cntrDirection);
            alarm = (ImageView) itemView.findViewById(R.id.cntrAlarm);
            repeat = (ImageView) itemView.findViewById(R.id.cntrRepeat);
        }
    }
}
