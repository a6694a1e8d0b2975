/*
 * Connects a GoodsAttrViewHolder to the views of its row: the constructor looks up three views by
 * id and stores them in the holder's fields, and unbind clears them again.
 */
package com.talvara.adapter.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.talvara.R;

public class GoodsAttrAdapter$GoodsAttrViewHolder_ViewBinding implements Unbinder {
  private GoodsAttrAdapter.GoodsAttrViewHolder target;

  @UiThread
  public GoodsAttrAdapter$GoodsAttrViewHolder_ViewBinding(GoodsAttrAdapter.GoodsAttrViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or of another
    // type, so the layout must contain all three ids.
    target.tvAttributeName = Utils.findRequiredViewAsType(source, R.id.tv_attribute_name, "field 'tvAttributeName'", TextView.class);
    target.fblAttributeValues = Utils.findRequiredViewAsType(source, R.id.fbl_attribute_values, "field 'fblAttributeValues'", FlexboxLayout.class);
    target.tv_attribute_chartset = Utils.findRequiredViewAsType(source, R.id.tv_attribute_chartset, "field 'tv_attribute_chartset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsAttrAdapter.GoodsAttrViewHolder target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttributeName = null;
    target.fblAttributeValues = null;
    target.tv_attribute_chartset = null;
  }
}
