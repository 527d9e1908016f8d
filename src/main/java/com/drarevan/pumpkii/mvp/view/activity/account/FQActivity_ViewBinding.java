/*
 * Binds the FAQ screen's back image into FQActivity.imageView, failing if the id is missing, and
 * clears that field on unbind. A second unbind throws because target is already null.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class FQActivity_ViewBinding implements Unbinder {
  private FQActivity target;

  public FQActivity_ViewBinding(FQActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FQActivity_ViewBinding(FQActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_fq_back, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FQActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
