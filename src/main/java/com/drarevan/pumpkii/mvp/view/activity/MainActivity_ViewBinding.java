/*
 * Binds MainActivity's view fields and click handling to views found under a root, the window's
 * decor view by default, and undoes both on unbind. Six single views are assigned directly, two
 * lists are built in tab order, and four views get listeners that forward to onViewClicked. The
 * clickable views are kept in fields only so their listeners can be removed later.
 */
package com.drarevan.pumpkii.mvp.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These hold the views that received click listeners, because unbind must reach those exact
   * views to remove the listeners.
   */
  private View flDeviceClick;
  private View flDataClick;
  private View flAccountClick;
  private View ivDeviceClick;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the hierarchy or the view has a different type,
    // instead of leaving the field null.
    target.ivDevice = Utils.findRequiredViewAsType(source, R.id.iv_tab_device, "field 'ivDevice'", ImageView.class);
    target.ivData = Utils.findRequiredViewAsType(source, R.id.iv_data, "field 'ivData'", ImageView.class);
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.iv_tab_account, "field 'ivAccount'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'recyclerView'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.flDevice, "method 'onViewClicked'");
    flDeviceClick = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs. All four
    // listeners pass the clicked view itself, so onViewClicked tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.flData, "method 'onViewClicked'");
    flDataClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.flAccount, "method 'onViewClicked'");
    flAccountClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device, "method 'onViewClicked'");
    ivDeviceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The three tab frames are both click targets and members of tabs. The list order device,
    // data, account gives the indexes 0, 1, 2 that changeTabs uses for tabsText.
    target.tabs = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.flDevice, "field 'tabs'", FrameLayout.class),
        Utils.findRequiredViewAsType(source, R.id.flData, "field 'tabs'", FrameLayout.class),
        Utils.findRequiredViewAsType(source, R.id.flAccount, "field 'tabs'", FrameLayout.class));
    target.tabsText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_tab_device, "field 'tabsText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tabsText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_tab_account, "field 'tabsText'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call throws at the check above before any field
    // is touched.
    this.target = null;

    target.ivDevice = null;
    target.ivData = null;
    target.ivAccount = null;
    target.content = null;
    target.recyclerView = null;
    target.drawerLayout = null;
    target.tabs = null;
    target.tabsText = null;

    // Listeners are removed from the stored views so those views no longer hold references back to
    // the activity.
    flDeviceClick.setOnClickListener(null);
    flDeviceClick = null;
    flDataClick.setOnClickListener(null);
    flDataClick = null;
    flAccountClick.setOnClickListener(null);
    flAccountClick = null;
    ivDeviceClick.setOnClickListener(null);
    ivDeviceClick = null;
  }
}
