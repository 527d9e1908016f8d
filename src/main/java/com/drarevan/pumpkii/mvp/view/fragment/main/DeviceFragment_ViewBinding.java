/*
 * Connects DeviceFragment's layout to its annotated members: the constructor fills the three bound
 * view fields and sends clicks from six views to onViewClicked. Each clickable view is kept in a
 * field so that unbind can remove its listener. unbind clears the fragment's fields and listeners,
 * and it can only run once per binding.
 */
package com.drarevan.pumpkii.mvp.view.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  private View tvPairActionView;

  private View ivDeviceSettingView;

  private View tvStartView;

  private View ivRightView;

  private View ivHomeLogoView;

  private View ivDeviceDownView;

  /**
   * Each lookup fails with an exception naming the field or method when the id is missing from the
   * source layout, so every listed id must exist there.
   */
  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.ivBattery, "field 'ivBattery'", ImageView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tvDeviceId, "field 'tvDeviceId'", TextView.class);
    target.ivAnimation = Utils.findRequiredViewAsType(source, R.id.iv_pair_tip, "field 'ivAnimation'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvPairAction, "method 'onViewClicked'");
    // Kept only so that unbind can detach the listener later.
    tvPairActionView = view;
    // DebouncingOnClickListener drops further clicks until the main looper runs again. This is
    // separate from the fragment's 1000 ms isClickAllowed window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fragment also looks up ivDeviceSetting and tvStart in initViews; those separate
    // references are not touched by this class.
    view = Utils.findRequiredView(source, R.id.ivDeviceSetting, "method 'onViewClicked'");
    ivDeviceSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStart, "method 'onViewClicked'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "method 'onViewClicked'");
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_logo, "method 'onViewClicked'");
    ivHomeLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDeviceDown, "method 'onViewClicked'");
    ivDeviceDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceFragment target = this.target;
    // A second call throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBattery = null;
    target.tvDeviceId = null;
    target.ivAnimation = null;

    // Removing the listeners stops the views from holding the fragment through target after
    // unbinding.
    tvPairActionView.setOnClickListener(null);
    tvPairActionView = null;
    ivDeviceSettingView.setOnClickListener(null);
    ivDeviceSettingView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivHomeLogoView.setOnClickListener(null);
    ivHomeLogoView = null;
    ivDeviceDownView.setOnClickListener(null);
    ivDeviceDownView = null;
  }
}
