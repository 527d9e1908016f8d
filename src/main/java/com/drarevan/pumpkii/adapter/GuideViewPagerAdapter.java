/*
 * Supplies the three onboarding pages for a pager backed by a RecyclerView. Four parallel resource
 * lists, filled once in the constructor, are indexed by page position: the background image, the
 * title image in its default or English form, and the body text. Each page shows a progress bar
 * and an "n/3" counter. Its action button asks the listener to move to the next page or, on the
 * last page, to start.
 */
package com.drarevan.pumpkii.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.utils.LanguageUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;
import com.drarevan.pumpkii.widget.GuideProgressBar;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPagerAdapter extends RecyclerView.Adapter<GuideViewPagerAdapter.ViewHolder> {

    private Context mContext;
    private List<Integer> guides;
    private List<Integer> guidesTitle;
    private List<Integer> guidesTitleBg;
    private List<Integer> guidesTitleBgEn;
    private OnNextClickListener onNextClickListener;

    public GuideViewPagerAdapter(Context context) {
        mContext = context;
        initRes();
    }

    /**
     * The lists must keep the same length and order; getItemCount uses guides alone, so a page
     * added only there would read past the end of the others.
     */
    private void initRes() {
        guides = new ArrayList<>();
        guides.add(R.drawable.bg_guide_step1);
        guides.add(R.drawable.bg_guide_step2);
        guides.add(R.drawable.bg_guide_step3);

        guidesTitleBg = new ArrayList<>();
        guidesTitleBg.add(R.drawable.ic_title_step1);
        guidesTitleBg.add(R.drawable.ic_title_step2);
        guidesTitleBg.add(R.drawable.ic_title_step3);

        guidesTitleBgEn = new ArrayList<>();
        guidesTitleBgEn.add(R.drawable.ic_step1_en);
        guidesTitleBgEn.add(R.drawable.ic_step2_en);
        guidesTitleBgEn.add(R.drawable.ic_step3_en);

        guidesTitle = new ArrayList<>();
        guidesTitle.add(R.string.guide_title_step1);
        guidesTitle.add(R.string.guide_title_step2);
        guidesTitle.add(R.string.guide_title_step3);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_viewpager, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(mContext).load(guides.get(position)).into(holder.guidePage);
        // Only the exact language code "en" picks the English title images; any other value uses
        // the default set.
        if (LanguageUtils.getLanguage().equals("en")) {
            holder.ivGuideTitleBG.setBackgroundResource(guidesTitleBgEn.get(position));
        } else {
            holder.ivGuideTitleBG.setBackgroundResource(guidesTitleBg.get(position));
        }
        // Page 0 gives 1/3*100 = 33, page 1 gives 66 and page 2 gives 100; the float divisor keeps
        // integer division from giving 0.
        holder.progress.setProgress((int) ((position+1)/3f*100));
        holder.tvGuideContent.setText(mContext.getString(guidesTitle.get(position)));

        // The counter text and the position checks below assume exactly three pages.
        SpannableString spannableString = new SpannableString((position + 1) + "/3");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#89B3DE"));
        // On the first two pages only the first character, the current page number, is colored and
        // the button reads next. The last page colors all of "3/3", shows the start label and
        // hides the action icon.
        if (position < 2) {
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.guideTip.setText(mContext.getString(R.string.device_update_next));
            holder.ivGuideAction.setVisibility(View.VISIBLE);
        } else {
            spannableString.setSpan(foregroundColorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.guideTip.setText(mContext.getString(R.string.guide_start));
            holder.ivGuideAction.setVisibility(View.GONE);
        }
        holder.tvProgress.setText(spannableString);
        holder.flGuideAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce plays even when no listener is set.
                XBounceUtil.startXBounce(v);
                if (onNextClickListener == null) return;
                // Index 2 is the last page; the other pages pass the index of the page to move to.
                if (position == 2) {
                    onNextClickListener.onStart();
                } else {
                    onNextClickListener.onNext(position + 1 );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    public void setOnNextClickListener(OnNextClickListener listener) {
        onNextClickListener = listener;
    }

    /**
     * onNext receives the index of the target page; onStart comes only from the last page.
     */
    public interface OnNextClickListener {
        void onNext(int position);

        void onStart();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView guidePage;
        FrameLayout flGuideAction;
        ImageView ivGuideTitleBG;
        TextView tvProgress;
        GuideProgressBar progress;
        TextView tvGuideContent;
        TextView guideTip;
        ImageView ivGuideAction;

        public ViewHolder(View rootView) {
            super(rootView);
            guidePage = rootView.findViewById(R.id.item_guide);
            flGuideAction = rootView.findViewById(R.id.fl_guide_action);
            ivGuideTitleBG = rootView.findViewById(R.id.iv_guide_title_bg);
            tvProgress = rootView.findViewById(R.id.tv_progress);
            progress = rootView.findViewById(R.id.progress);
            tvGuideContent = rootView.findViewById(R.id.tv_guide_content);
            guideTip = rootView.findViewById(R.id.tv_guide_action_tip);
            ivGuideAction = rootView.findViewById(R.id.iv_guide_action);
        }
    }
}
