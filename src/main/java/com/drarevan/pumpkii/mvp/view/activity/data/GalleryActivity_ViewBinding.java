/*
 * Connects GalleryActivity to its layout: each annotated field is filled with the view that has
 * the matching id. Six views get a click listener that forwards to onViewClicked. The constructor
 * does all the lookups at once. unbind later empties the target's fields and detaches every
 * listener, and it can run only once.
 */
package com.drarevan.pumpkii.mvp.view.activity.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.widget.refresh.SwipeRecyclerView;

public class GalleryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null marks the bindings as cleared.
   */
  private GalleryActivity target;

  /**
   * Each of these view fields keeps one clicked view so unbind can remove its listener later.
   */
  private View view7f0902d4;

  private View view7f090128;

  private View view7f09013d;

  private View view7f09012f;

  private View view7f09012e;

  private View view7f090169;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that names the field and method in this description
    // if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_ga_select, "field 'tvSelect' and method 'onViewClicked'");
    target.tvSelect = Utils.castView(view, R.id.tv_ga_select, "field 'tvSelect'", TextView.class);
    view7f0902d4 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before passing the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvDatas, "field 'recyclerView'", SwipeRecyclerView.class);
    target.llNoFile = Utils.findRequiredViewAsType(source, R.id.ll_no_file, "field 'llNoFile'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_make, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    view7f090128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", ImageView.class);
    view7f09013d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGalleryAllNo, "field 'ivGalleryNo' and method 'onViewClicked'");
    target.ivGalleryNo = Utils.castView(view, R.id.ivGalleryAllNo, "field 'ivGalleryNo'", ImageView.class);
    view7f09012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGalleryAll, "field 'ivGalleryAll' and method 'onViewClicked'");
    target.ivGalleryAll = Utils.castView(view, R.id.ivGalleryAll, "field 'ivGalleryAll'", ImageView.class);
    view7f09012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button has no field. Only its listener is attached and stored here so that it can
    // be removed later.
    view = Utils.findRequiredView(source, R.id.iv_retrun, "method 'onViewClicked'");
    view7f090169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelect = null;
    target.recyclerView = null;
    target.llNoFile = null;
    target.linearLayout = null;
    target.ivDelete = null;
    target.ivSave = null;
    target.ivGalleryNo = null;
    target.ivGalleryAll = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view7f0902d4.setOnClickListener(null);
    view7f0902d4 = null;
    view7f090128.setOnClickListener(null);
    view7f090128 = null;
    view7f09013d.setOnClickListener(null);
    view7f09013d = null;
    view7f09012f.setOnClickListener(null);
    view7f09012f = null;
    view7f09012e.setOnClickListener(null);
    view7f09012e = null;
    view7f090169.setOnClickListener(null);
    view7f090169 = null;
  }
}
