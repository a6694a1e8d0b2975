/*
 * Shows picked photo files in a grid with a trailing add-photo tile while fewer than six files are
 * present, and reports add, view and delete taps to a PhotoActionListener by position. getCount
 * adds the extra tile, and bindViewHolder tells the tile from photo rows by comparing the position
 * with the file count. The click handler repeats that comparison when tapped. Every item takes its
 * size from the layout params given through setItemLayoutParams.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvara.R;
import com.talvara.adapter.banner.BaseListAdapter;

import java.io.File;

public class ReviewAddPhotoAdapter extends BaseListAdapter<File> {
    /**
     * Applied to every image view on bind, so all cells share one size.
     */
    private FrameLayout.LayoutParams itemLayoutParams;
    private PhotoActionListener listener;

    public ReviewAddPhotoAdapter(Context context) {
        super(context);
    }

    public void setItemLayoutParams(FrameLayout.LayoutParams itemLayoutParams) {
        this.itemLayoutParams = itemLayoutParams;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Up to 5 files get one extra add tile, e.g. 3 files give 4 cells; at 6 or more files no
        // add tile appears.
        return count < 6 ? count + 1 : count;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int viewType, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        photoHolder.addPhotoView.setLayoutParams(itemLayoutParams);
        // Positions past the last file, or any position when the list is null, show the add-photo
        // image with the delete control hidden and its handler removed, so a recycled photo row
        // cannot delete through the add tile.
        if (items == null || position >= items.size()) {
            Glide.with(context).load(Integer.valueOf(R.mipmap.ic_add_photo)).into(photoHolder.addPhotoView);
            photoHolder.deletePhotoView.setOnClickListener(null);
            photoHolder.deletePhotoView.setVisibility(View.GONE);
        } else {
            File file = getItem(position);
            // A null file leaves the image and delete control from the row's previous use.
            if (file != null) {
                photoHolder.deletePhotoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(file).into(photoHolder.addPhotoView);
                photoHolder.deletePhotoView.setTag(R.id.recycler_view_item_id, position);
                photoHolder.deletePhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int clickPosition = (int) v.getTag(R.id.recycler_view_item_id);
                            listener.onDeletePhotoClick(clickPosition);
                        }
                    }
                });
            }
        }
        photoHolder.addPhotoView.setTag(R.id.recycler_view_item_id, position);
        photoHolder.addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int clickPosition = (int) v.getTag(R.id.recycler_view_item_id);
                    // The same position check as in binding decides whether the tap adds a photo
                    // or opens an existing one.
                    if (items == null || clickPosition >= items.size()) {
                        listener.onAddPhotoClick(clickPosition);
                    } else {
                        listener.onPhotoClick(clickPosition);
                    }
                }
            }
        });
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_review_add_picture;
    }

    class PhotoViewHolder extends BaseViewHolder {
        private final ImageView addPhotoView;
        private final ImageView deletePhotoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            addPhotoView = (ImageView) itemView.findViewById(R.id.iv_add_photo);
            deletePhotoView = (ImageView) itemView.findViewById(R.id.iv_del_photo);
        }
    }

    /**
     * Positions are adapter positions; for onAddPhotoClick the position equals the current file
     * count.
     */
    public interface PhotoActionListener {
        void onAddPhotoClick(int position);

        void onPhotoClick(int position);

        void onDeletePhotoClick(int position);
    }
}
