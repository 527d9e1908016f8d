/*
 * Shows one of two lists in a RecyclerView: shares with item_share_mine rows or received shares
 * with item_share_reception rows. Whichever of setShares or setReceptions ran last picks the list.
 * Each setter stores the caller's list, sets the isReception flag and redraws everything. That
 * flag then picks the layout, the view type, the count, the views the ViewHolder looks up and how
 * a row is bound. Row taps and delete taps go to an optional OnItemClickListener, and deleteById
 * drops one share row in place.
 */
package com.drarevan.pumpkii.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {
    /**
     * Mode flag read by every adapter callback and by ViewHolder construction; false shows shares,
     * true shows receptions, and only the two setters change it.
     */
    private boolean isReception = false ;
    private Context context;

    /**
     * Both lists start empty and the setters skip null, so neither is null here; the list of the
     * inactive mode keeps its old contents across a mode switch.
     */
    private List<DataDTO> shares = new ArrayList<>();;

    private List<ReceptionBean.DataDTO> receptions = new ArrayList<>();;
    public ShareAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ShareAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the mode active when the holder is created, so it matches the last
        // setShares or setReceptions call; viewType tells the two apart, so a holder of one mode is
        // never rebound in the other.
        View view;
        if (!isReception) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_mine, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_share_reception, parent, false);
        }
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ShareAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Holder fields of the other mode are null, so this branch must match the mode the holder
        // was created in, which the view type ensures.
        if (isReception){
            Glide.with(context).load(receptions.get(position).getHeadportrait()).error(R.drawable.ic_user_default).placeholder(R.drawable.ic_user_default).into(holder.ivDeviceBgReception);
            holder.tvContactReception.setText(""+receptions.get(position).getNickname());
            holder.tvDeviceNo.setText("ID:"+receptions.get(position).getDeviceno());
            // Each tap reads the listener field and the list entry when it happens, so a listener
            // set after binding is still used; the position is the one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onReceptionItemClick(receptions.get(position));
                    }
                }
            });
        }else{
            Glide.with(context).load(shares.get(position).headportrait).error(R.drawable.ic_user_default).placeholder(R.drawable.ic_user_default).into(holder.ivDeviceBg);
            holder.tvContent.setText(shares.get(position).nickname);
            holder.tvContact.setText(shares.get(position).accountnumber);
            // A delete tap only reports the row to the listener; the row stays until the caller
            // removes it, for instance through deleteById.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onDeleteShare(shares.get(position));
                    }
                }
            });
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
        // 0 for shares and 1 for receptions; since every row carries the mode's type, a mode
        // switch makes RecyclerView create new holders instead of reusing ones inflated for the
        // other layout.
        return isReception ? 1 : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public int getItemCount() {
        if (isReception){
            // The 0 fallbacks are not reached from this class, since the lists start empty and the
            // setters never store null.
            return receptions !=null?receptions.size():0;
        }else{
            return shares !=null?shares.size():0;
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void setShares(List<DataDTO> shares){
        // A null list is ignored and leaves both the mode and the rows as they were; an empty list
        // still switches to share mode with zero rows.
        if(shares == null) return;
        isReception = false;
        // The caller's list is kept by reference, so deleteById removes from that same list, and
        // changes the caller makes later appear on the next redraw.
        this.shares = shares;
        Log.i("dev","sise is :"+shares.size());
        // A full redraw is needed because a mode switch changes the layout of every row.
        notifyDataSetChanged();
    }
    public void setReceptions(List<ReceptionBean.DataDTO> receptions){
        if(receptions == null) return;
        // The flag is set before notifyDataSetChanged, so the rebind already reads the reception
        // list and count.
        isReception = true;
        this.receptions = receptions;
        Log.i("dev","receptions sise is :"+receptions.size());
        notifyDataSetChanged();
    }

    /**
     * Removes the share of that device with the account whose mid matches, whatever the mode. A
     * null or empty mid, or no match, changes nothing.
     */
    public void deleteById(String mid, String deviceno){
        if(mid == null) return;
        if(TextUtils.isEmpty(mid)) return;
        // When several rows match, the loop ends on the last one and only that row is removed; for
        // example, matches at 1 and 3 remove index 3.
        int position =-1;
        // One account can hold shares of several of my devices, so the device number picks the row.
        for (int i = 0; i < shares.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null deviceno matches only rows
            // whose deviceno is also null.
            if (mid.equals(shares.get(i).mid) && TextUtils.equals(deviceno, shares.get(i).deviceno)){
                position = i;
            }
        }
        if(position >=0 ){
           // This runs on the shares list even in reception mode, where the redraw then shows the
           // reception rows unchanged.
           shares.remove(position);
           notifyDataSetChanged();
        }
    }

    /**
     * onDeleteShare and onShareItemClick come from share rows; onReceptionItemClick comes from
     * reception rows.
     */
    public interface OnItemClickListener {
        void  onDeleteShare( DataDTO dataDTO );
        void  onShareItemClick( DataDTO dataDTO );
        void  onReceptionItemClick( ReceptionBean.DataDTO dataDTO );
    }

    private  OnItemClickListener listener;
    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * The class is inner so initView can read the adapter's isReception; holders are built inside
     * onCreateViewHolder under the same mode, so the lookups match the inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceBg;
        TextView tvContent;
        TextView tvContact;
        TextView tvDelete;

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
                tvDelete = itemView.findViewById(R.id.tvDelete);
            }else{
                // The reception layout reuses the ids ivDeviceBg and tvContact, which are stored
                // here under the reception field names.
                ivDeviceBgReception = itemView.findViewById(R.id.ivDeviceBg);
                tvContactReception = itemView.findViewById(R.id.tvContact);
                tvDeviceNo = itemView.findViewById(R.id.tvDeviceNo);
            }
        }
    }
}
