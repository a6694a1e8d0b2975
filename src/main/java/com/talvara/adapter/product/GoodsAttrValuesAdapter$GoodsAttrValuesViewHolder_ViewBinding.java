/*
 * Connects a GoodsAttrValuesViewHolder to the single text view of its value row and clears that
 * link on unbind.
 */
package com.talvara.adapter.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvara.R;

public class GoodsAttrValuesAdapter$GoodsAttrValuesViewHolder_ViewBinding implements Unbinder {
  private GoodsAttrValuesAdapter.GoodsAttrValuesViewHolder target;

  @UiThread
  public GoodsAttrValuesAdapter$GoodsAttrValuesViewHolder_ViewBinding(
      GoodsAttrValuesAdapter.GoodsAttrValuesViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming tvAttrValueName if the layout lacks tv_attr_value_name or
    // that view is not a TextView.
    target.tvAttrValueName = Utils.findRequiredViewAsType(source, R.id.tv_attr_value_name, "field 'tvAttrValueName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsAttrValuesAdapter.GoodsAttrValuesViewHolder target = this.target;
    // Unbinding twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttrValueName = null;
  }
}
