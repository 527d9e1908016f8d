/*
 * Shows gallery groups in a RecyclerView, one row per group with a title and that group's media
 * laid out four per line. Each group holds entries with a path, a select flag and, for MP4
 * entries, a duration label. In select mode, switched by isSelect, a tap on a thumbnail toggles
 * that entry's flag, and the listener hears when every entry is selected or when one is
 * deselected. Outside that mode a tap passes the entry's path to the listener. choiceAll and
 * cancelAll set every flag at once, and getLists hands the data back only when something is
 * selected.
 */
package com.drarevan.pumpkii.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.model.GalleryModel;
import com.drarevan.pumpkii.utils.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<GalleryModel.GalleryBean> lists;
    private int width;
    private boolean isSelect;
    private OnItemClickListener onItemClickListener;
    private static final String TAG = "GalleryAdapter";

    public GalleryAdapter(Context context) {
        this.mContext = context;
        lists = new ArrayList<>();
        readScreenWidth();
    }
    /**
     * Keeps the caller's list itself, so later addList, choiceAll and cancelAll change that same
     * list.
     */
    public void setList(List<GalleryModel.GalleryBean> lists) {
        this.lists = lists;
        Log.i(TAG, "setList: " + new Gson().toJson(this.lists));
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; after setList this is the caller's list, which must allow
     * addAll.
     */
    public void addList(List<GalleryModel.GalleryBean> lists) {
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row; switching to false clears the select flag of each entry as its row is
     * rebound.
     */
    public void isSelect(boolean isSelect) {
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }
    //全选
    public void choiceAll(){
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).getData().size(); j++) {
                lists.get(i).getData().get(j).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }
    //取消全选
    public void cancelAll(){
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).getData().size(); j++) {
                lists.get(i).getData().get(j).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false);
        return new ViewHolder(view);
    }

    private void readScreenWidth(){
        width = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvItemTime.setText(lists.get(position).getTitle());
        // Rows are rebuilt on every bind because a recycled holder still carries the previous
        // group's thumbnails.
        holder.llItemContent.removeAllViews();


        // Current line of up to four thumbnails; a full line is attached to the holder and a fresh
        // one is started.
        LinearLayout linearLayout = new LinearLayout(mContext);
        // four thumbnails per row
        for (int i = 0; i < lists.get(position).getData().size(); i++) {
            // Splits the screen width, minus 15dp on each side, into four; on a 1080-pixel screen
            // at density 3 that is (1080 - 45*2) / 4 = 247 px per thumbnail, and 80dp gives 240 px
            // of height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - SizeUtils.dp2px(15f) * 2) / 4,
                    SizeUtils.dp2px(80));
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_galler, null, false);
            RoundImageView imageView = view.findViewById(R.id.ivItemContent0);
            ImageView ivItemSelect = view.findViewById(R.id.ivItemSelect0);
            TextView mpText =  view.findViewById(R.id.tv_mp4_time);

            if (lists.get(position).getData().get(i).isMp4()) {
                mpText.setVisibility(View.VISIBLE);
                mpText.setText(lists.get(position).getData().get(i).getMp4Time());
                Log.i(TAG, "VISIBLE: ");
            } else {
                Log.i(TAG, "GONE: ");

                mpText.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(lists.get(position).getData().get(i).getPath()).into(imageView);
            final int finalI = i;
            // In select mode a tap toggles the entry's flag and redraws only its marker image,
            // without rebinding the row.
            if (isSelect) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lists.get(position).getData().get(finalI).isSelect()) {
                            Glide.with(mContext).load(R.drawable.noselect).into(ivItemSelect);
                            lists.get(position).getData().get(finalI).setSelect(false);
                            // cancelAllSelect is reported on every deselect, because after it not
                            // every entry can be selected.
                            onItemClickListener.cancelAllSelect();
                        } else {
                            Glide.with(mContext).load(R.drawable.select).into(ivItemSelect);
                            lists.get(position).getData().get(finalI).setSelect(true);
                            // Selecting may complete the set; notifyIfAllSelected scans all groups
                            // before it reports.
                            notifyIfAllSelected();
                        }
                    }
                });
                if (lists.get(position).getData().get(i).isSelect()) {
                    Glide.with(mContext).load(R.drawable.select).into(ivItemSelect);
                } else {
                    Glide.with(mContext).load(R.drawable.noselect).into(ivItemSelect);
                }
            } else {
                // Outside select mode the marker is cleared and the flag reset, so a selection
                // does not survive leaving select mode for any row that gets rebound.
                Glide.with(mContext).clear(ivItemSelect);
                lists.get(position).getData().get(i).setSelect(false);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.click(lists.get(position).getData().get(finalI).getPath());
                    }
                });
            }


            view.setLayoutParams(lp);

            linearLayout.addView(view);
            // With six entries, the line is attached after the fourth; a new line collects the
            // last two and is attached after the loop.
            if (linearLayout.getChildCount() == 4) {
                holder.llItemContent.addView(linearLayout);
                linearLayout = new LinearLayout(mContext);
            }
        }
        // A line with fewer than four children is attached here; when the entry count is a
        // multiple of four, including zero, this attaches an empty line.
        if (linearLayout.getChildCount() != 4) {
            holder.llItemContent.addView(linearLayout);
        }
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "getItemCount: size");
        return lists.size();
    }


    /**
     * Returns the adapter's own list, not a copy, if at least one entry in any group is selected;
     * otherwise it returns a new empty list, so an empty result means nothing is selected.
     */
    public List<GalleryModel.GalleryBean> getLists(){
        boolean isSel = false;
        List<GalleryModel.GalleryBean> listsArray = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            Log.i(TAG, "getListsA:" + lists.size());
            for (int y = 0; y < lists.get(i).getData().size(); y++) {
                if (lists.get(i).getData().get(y).isSelect()) {
                    isSel = true;
                    // Leaves only the inner loop; the outer loop keeps scanning the remaining
                    // groups.
                    break;
                }
            }
        }
        if (isSel) {
            listsArray = lists;
        }
        return listsArray;
    }
    /**
     * Returns at the first unselected entry, so allSelect fires only when every entry in every
     * group is selected.
     */
    private void notifyIfAllSelected() {
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).getData().size(); j++) {
                if (!lists.get(i).getData().get(j).isSelect()){
                    return;
                }
            }
        }
        onItemClickListener.allSelect();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemTime;
        LinearLayout llItemContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemTime = itemView.findViewById(R.id.tvItemTime);
            llItemContent = itemView.findViewById(R.id.llItemContent);
        }
    }

    public interface OnItemClickListener {
        void click(String url);

        void allSelect();

        void cancelAllSelect();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
