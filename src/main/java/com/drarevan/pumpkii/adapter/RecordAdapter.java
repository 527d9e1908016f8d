/*
 * Shows feed records in a RecyclerView with a load-more footer after the last record. Records
 * arrive through refresh and load-more calls and can be removed by id. Each row shows the device
 * number and the operation time, split into a day part and a time part, and a tap on the row or
 * its delete button goes to a listener. View type 0 is a record row and type 1 the footer; the
 * holder finds its text views only for type 0.
 */
package com.drarevan.pumpkii.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.model.FeedRecordBean;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private List<FeedRecordBean.DataDTO> records;
    private Context context;
    private OnSwipeClickListener onSwipeClickListener;

    public RecordAdapter(Context context) {
        records = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView;
        // Type 1 inflates the footer layout; getItemViewType returns it only for the position just
        // after the last record.
        if (viewType == 0)
            rootView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        else
            rootView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
        return new ViewHolder(rootView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The footer position equals records.size(); its holder has no text views, so binding
        // stops here.
        if (position < records.size()) {
            holder.deviceId.setText(records.get(position).getDeviceno());
            if (records.get(position).getOpttime()!= null) {
                // The time is split at spaces: text with at least one space fills the day from the
                // first part and the detail from the second, and any further parts are dropped.
                // Text without a space, or a null time, blanks both fields.
                String[] split = records.get(position).getOpttime().split(" ");
                if (split.length > 1) {
                    holder.timeDay.setText(split[0]);
                    holder.timeDetail.setText(split[1]);
                } else {
                    holder.timeDay.setText("");
                    holder.timeDetail.setText("");
                }
            }else {
                holder.timeDay.setText("");
                holder.timeDetail.setText("");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwipeClickListener != null)
                        onSwipeClickListener.onItemClick(position);
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwipeClickListener != null)
                        onSwipeClickListener.onDelete(records.get(position).getInId());
                }
            });
        } else {
            return;
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; three records give four items, the
        // last being the footer.
        return records.size() == 0 ? 0 : records.size() + 1;
    }

    /**
     * Clears without a notify call, so the screen changes only at the next notify, such as the one
     * in setNewDataByRefresh.
     */
    public void clearAllDataByRefresh() {
        records.clear();
    }

    /**
     * A null result keeps the old records; otherwise the given list itself becomes the backing
     * list, and later load-more calls add to it.
     */
    public void setNewDataByRefresh(List<FeedRecordBean.DataDTO> data) {
        if (data == null) return;
        records = data;
        notifyDataSetChanged();
    }

    public void addDataByLoadMore(List<FeedRecordBean.DataDTO> newData) {
        if (newData == null) return;
        records.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Scans every record and keeps the last match, so with duplicate ids only the last one is
     * removed; an unknown id changes nothing.
     */
    public void delete(String inId) {
        Log.i("dev","----"+inId);
        if (records == null) return;
        int position = -1;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getInId().equals(inId))
                position = i;
        }
        if (position < 0) return;
        records.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == records.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    public interface OnSwipeClickListener {
        void onDelete(String inId);

        void onItemClick(int position);

        void onSwipeCloseOthers();
    }

    public void setOnSwipeClickListener(OnSwipeClickListener listener) {
        this.onSwipeClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceId;
        TextView timeDay;
        TextView timeDetail;
        TextView tvDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public ViewHolder(@NonNull View itemView, int viewType) {
            this(itemView);
            initView(itemView, viewType);
        }

        private void initView(View itemView, int viewType) {
            if (viewType == 0) {
                deviceId = itemView.findViewById(R.id.tvDeviceId);
                timeDay = itemView.findViewById(R.id.tvTime);
                timeDetail = itemView.findViewById(R.id.tvTimeDetail);
                tvDelete = itemView.findViewById(R.id.tvDelete);
            }
        }
    }

}
