/*
 * Shows either shares with item_share_mine rows or received shares with item_share_reception rows,
 * picked by whichever setter ran last. Each setter stores the caller's list by reference, sets
 * isReception and redraws everything. That flag then picks the layout, view type, count, holder
 * lookups and binding. Share rows have no delete action and there is no removal method, so rows
 * change only through the setters. Taps go to an optional OnItemClickListener, and reception taps
 * first call XBounceUtil.startXBounce on the tapped view.
 */
package com.drarevan.pumpkii.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.model.LoginsBean.DataDTO;
import com.drarevan.pumpkii.mvp.model.ReceptionBean;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareReceptionAdapter extends RecyclerView.Adapter<ShareReceptionAdapter.ViewHolder> {
    /**
     * false shows shares and true shows receptions; only setShares and setReceptions change it,
     * and ViewHolder construction reads it as well.
     */
    private boolean isReception = false ;
    private Context context;

    private List<DataDTO> shares = new ArrayList<>();

    private List<ReceptionBean.DataDTO> receptions = new ArrayList<>();

    public ShareReceptionAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ShareReceptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the mode active at creation time, which viewType tells apart.
        View view;
        if (!isReception) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_mine, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_share_reception, parent, false);
        }
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ShareReceptionAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Which holder fields are set depends on the mode at creation, and the view type keeps
        // each holder in its own mode.
        if (isReception){
            Glide.with(context).load(receptions.get(position).getHeadportrait()).error(R.drawable.ic_user_default).placeholder(R.drawable.ic_user_default).into(holder.ivDeviceBgReception);
            holder.tvContactReception.setText(""+receptions.get(position).getNickname());
            holder.tvDeviceNo.setText("ID:"+receptions.get(position).getDeviceno());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is called before the listener check, so it runs even when no listener
                    // is set.
                    XBounceUtil.startXBounce(view);
                    if (listener != null){
                        listener.onReceptionItemClick(receptions.get(position));
                    }
                }
            });
        }else{
            Glide.with(context).load(shares.get(position).headportrait).error(R.drawable.ic_user_default).placeholder(R.drawable.ic_user_default).into(holder.ivDeviceBg);
            holder.tvContent.setText(shares.get(position).nickname);
            holder.tvContact.setText(shares.get(position).accountnumber);
            // The listener and the entry are read at tap time, using the position captured at bind
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onShareItemClick(shares.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One type per mode, so holders inflated for one layout are not rebound in the other after
        // a switch.
        return isReception ? 1 : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public int getItemCount() {
        if (isReception){
            // The lists start empty and the setters skip null, so the 0 fallback is not reached
            // from this class.
            return receptions !=null?receptions.size():0;
        }else{
            return shares !=null?shares.size():0;
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void setShares(List<DataDTO> shares){
        // Null leaves the mode and the rows unchanged; an empty list still switches to share mode
        // with zero rows.
        if(shares == null) return;
        isReception = false;
        this.shares = shares;
        Log.i("dev","sise is :"+shares.size());
        notifyDataSetChanged();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setReceptions(List<ReceptionBean.DataDTO> receptions){
        if(receptions == null) return;
        // The flag is set first and the redraw second, so the rebind already reads the new mode.
        isReception = true;
        this.receptions = receptions;
        Log.i("dev","receptions sise is :"+receptions.size());
        notifyDataSetChanged();
    }

    /**
     * Share rows report only item taps here; there is no delete callback.
     */
    public interface OnItemClickListener {
        void  onShareItemClick( DataDTO dataDTO );
        void  onReceptionItemClick( ReceptionBean.DataDTO dataDTO );
    }

    private  OnItemClickListener listener;

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * The class is inner so initView can read the adapter's isReception when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceBg;
        TextView tvContent;
        TextView tvContact;

        ImageView ivDeviceBgReception;
        TextView tvContactReception;
        TextView tvDeviceNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }
        private void  initView(@NonNull View itemView){
            if(!isReception) {
                ivDeviceBg = itemView.findViewById(R.id.ivDeviceBg);
                tvContent = itemView.findViewById(R.id.tvContent);
                tvContact = itemView.findViewById(R.id.tvContact);
            }else{
                // The reception layout shares the ids ivDeviceBg and tvContact with the share
                // layout.
                ivDeviceBgReception = itemView.findViewById(R.id.ivDeviceBg);
                tvContactReception = itemView.findViewById(R.id.tvContact);
                tvDeviceNo = itemView.findViewById(R.id.tvDeviceNo);
            }
        }

    }
}
