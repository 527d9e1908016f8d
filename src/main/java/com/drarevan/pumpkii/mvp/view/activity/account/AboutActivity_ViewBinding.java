/*
 * Connects the about screen's four clickable views to AboutActivity.onViewClicked and removes
 * those links on unbind. Each view is looked up as required in the source view, kept in a field,
 * and given a debouncing listener that forwards the clicked view. unbind clears the target first
 * and then each listener, so a second unbind throws.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View ivBackView;

  private View updateView;

  private View feedbackView;

  private View protocolView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Binding from an Activity uses its window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the method if the id is absent, so every bound
    // id must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_about_update, "method 'onViewClicked'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_about_fb, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_about_protocol, "method 'onViewClicked'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, and a repeated call throws instead of touching the
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
