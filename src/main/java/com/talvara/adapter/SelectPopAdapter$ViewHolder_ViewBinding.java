/*
 * ButterKnife view binding for SelectPopAdapter.ViewHolder. The constructor looks up the four
 * views in the item view and stores them in the holder's fields, and unbind clears those fields
 * again and may run only once per binding.
 */
package com.talvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvara.R;

public class SelectPopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectPopAdapter.ViewHolder target;

  @UiThread
  public SelectPopAdapter$ViewHolder_ViewBinding(SelectPopAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView fails with an error that names the field if the layout lacks the id, so the
    // item layout must contain all four ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_select_item, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPopAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivSelected = null;
    target.viewDivider = null;
    target.linearLayout = null;
  }
}
