/*
 * Lists devices by their number in a RecyclerView and reports the tapped device's bean to a
 * listener. setList replaces the backing list and redraws it; a tap plays a bounce animation and
 * then calls the listener.
 */
package com.drarevan.pumpkii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private Context mContext;
    private List<DeviceListModel.DataBean> list;
    private OnItemChoiceListener onItemChoiceListener;
    public MainAdapter(Context context){
        this.mContext=context;
        list=new ArrayList<>();
    }
    /**
     * Keeps the given list itself. Null is accepted, since getItemCount reports zero for it.
     */
    public void setList(List<DeviceListModel.DataBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_drawer_device,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvDeviceno.setText(list.get(position).getDeviceno());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBounceUtil.startXBounce(v);
                // Called without a null check, so a listener has to be set before rows can be
                // tapped; position is the one captured at bind time.
                onItemChoiceListener.item(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
       TextView tvDeviceno;
       LinearLayout linearLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout=itemView.findViewById(R.id.ll_item_device);
            tvDeviceno=itemView.findViewById(R.id.tv_deviceno);

        }
    }
    public interface OnItemChoiceListener{
        void item(DeviceListModel.DataBean dataBean);
    }
    public void setOnItemChoiceListener(OnItemChoiceListener onItemChoiceListener){
        this.onItemChoiceListener=onItemChoiceListener;
    }
}
