/*
 * Connects LocalDeviceListActivity's two view fields to views found under a given root, the decor
 * view by default, and clears them again on unbind. A missing or wrongly typed view makes binding
 * fail, and a second unbind throws IllegalStateException because target is already null.
 */
package com.drarevan.pumpkii.mvp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class LocalDeviceListActivity_ViewBinding implements Unbinder {
  private LocalDeviceListActivity target;

  @UiThread
  public LocalDeviceListActivity_ViewBinding(LocalDeviceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalDeviceListActivity_ViewBinding(LocalDeviceListActivity target, View source) {
    this.target = target;

    target.llLocalDevices = Utils.findRequiredViewAsType(source, R.id.llLocalDevices, "field 'llLocalDevices'", LinearLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalDeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so a repeated call hits the check above.
    this.target = null;

    target.llLocalDevices = null;
    target.ivClose = null;
  }
}
