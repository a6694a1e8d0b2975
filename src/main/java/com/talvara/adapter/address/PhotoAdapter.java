/*
 * Shows image locations loaded with Glide, each with a checkbox drawn from a SparseBooleanArray
 * keyed by position. The array comes from outside through setCheckedPositions and is only read
 * here, so changes to it show once rows are rebound.
 */
package com.talvara.adapter.address;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.talvara.GlideApp;
import com.talvara.R;

public class PhotoAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Null until set, and every checkbox stays unchecked while it is null.
     */
    private SparseBooleanArray checkedPositions;

    public void setCheckedPositions(SparseBooleanArray checkedPositions) {
        this.checkedPositions = checkedPositions;
    }

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_choose_photo;
    }

    @Override
    protected ItemViewHolder createHolder(View view, int viewType) {
        return new PhotoViewHolder(view);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final int index, final int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        String item = getItem2(position);
        // The placeholder shows while loading; a new load into the same ImageView replaces the
        // request made for that view's previous row.
        GlideApp
                .with(context)
                .load(item)
                .placeholder(R.mipmap.ic_loading_normal)
                .into(photoViewHolder.photoView);
        // The checkbox is set on every bind, whether checked or not, so a recycled holder never
        // keeps the previous row's state.
        if (checkedPositions != null && checkedPositions.get(position)) {
            photoViewHolder.selectBox.setChecked(true);
        } else {
            photoViewHolder.selectBox.setChecked(false);
        }
    }

    static class PhotoViewHolder extends ItemViewHolder {

        private final ImageView photoView;
        private final CheckBox selectBox;

        public PhotoViewHolder(View view) {
            super(view);
            this.photoView = view.findViewById(R.id.iv_photo);
            this.selectBox = view.findViewById(R.id.cb_select);
        }
    }
}
