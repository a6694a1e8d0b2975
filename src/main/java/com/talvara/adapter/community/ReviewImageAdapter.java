/*
 * Binds the pictures of one review into grid cells, each an ImageView sized either from dimensions
 * saved on the ReviewPicBean or as a columnWidth square. When autoHeight is on and a picture
 * loads, the cell height is recalculated from the bitmap's aspect ratio and saved back on the
 * bean, and the bean is marked loaded. The enclosing GridView is then asked to re-measure, so
 * later binds of that bean take the saved size directly. useBigPic chooses between the big and
 * original picture URLs for the final load.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.adapter.banner.BaseListAdapter;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.util.AppUtil;

public class ReviewImageAdapter extends BaseListAdapter<ReviewPicBean> {

    /**
     * Cell width in pixels, set by the caller, which also sets the grid's column count to match.
     */
    private final int columnWidth;
    /**
     * The enclosing grid, found on the first auto-height load that succeeds and reused afterwards.
     */
    private GridView gridView;

    /*是否自适应高度，固定尺寸的会自动剪切*/
    private boolean autoHeight = false;
    /*是否使用大图*/
    private boolean useBigPic = true;

    public ReviewImageAdapter(Context context, int columnWidth) {
        super(context);
        this.columnWidth = columnWidth;
        this.autoHeight = false;
    }

    public ReviewImageAdapter(Context context, int columnWidth, boolean isAutoHeight) {
        super(context);
        this.columnWidth = columnWidth;
        this.autoHeight = isAutoHeight;
    }

    public void setUseBigPic(boolean useBigPic) {
        this.useBigPic = useBigPic;
    }

    @Override
    public BaseViewHolder createHolder(View itemView, int viewType) {
        return new ReviewImageViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int viewType, int position) {
        final ReviewPicBean pic = getItem(position);
        if (pic == null)
            return;

        final ReviewImageViewHolder imageHolder = (ReviewImageViewHolder) viewHolder;
        ImageLoader2.load(imageHolder.imageView, pic.getOriginPic(), null, null);
        // Saved dimensions from an earlier auto-height load take priority: the height is fixed and
        // the width fills the cell. Otherwise the cell is a columnWidth square.
        if (pic.getShowHeight() > 0 && pic.getShowWidth() > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageHolder.imageView.getLayoutParams();
            params.height = pic.getShowHeight();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            imageHolder.imageView.setLayoutParams(params);
            imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, columnWidth);
            imageHolder.imageView.setLayoutParams(params);
            imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // The big picture is used unless setUseBigPic(false) was called.
        String imageUrl = useBigPic ? pic.getBigPic() : pic.getOriginPic();
        ImageLoader2.load(imageHolder.imageView, imageUrl, null, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap resource) {
                // Runs once per bean, because the bean is then marked loaded. For example, an
                // 800x600 bitmap with columnWidth 328 gives a ratio of 1.333 and a height of
                // round(328 / 1.333) = 246.
                if (autoHeight && !pic.isLoaded()) {
                    try {
                        int bitmapH = resource.getHeight();
                        int bitmapW = resource.getWidth();
                        float ratio = (float) bitmapW / bitmapH;
                        int newImageHeight = Math.round(columnWidth / ratio);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageHolder.imageView.getLayoutParams();
                        params.height = newImageHeight;
                        params.width = columnWidth;
                        imageHolder.imageView.setLayoutParams(params);
                        pic.setShowWidth(bitmapW);
                        pic.setShowHeight(newImageHeight);
                        pic.setLoaded(true);
                        Logger.debug("PopularReviewsImageAdapter>>>>newImageHeight=" + newImageHeight +
                                ",columnsWidth=" + columnWidth + ",bitmapW=" + bitmapW + "bitmapH=" + bitmapH);
                        if (gridView == null) {
                            // Walks up from the cell only while no grid is cached.
                            gridView = findGridView(imageHolder.imageView);
                        }
                        if (gridView != null) {
                            Logger.debug("PopularReviewsImageAdapter>>>>reviewPicBean:" + pic);
                            AppUtil.adjustGridViewHeight(gridView, gridView.getNumColumns());
                        }
                    } catch (Exception e) {
                        // Any failure while resizing is printed, and the crop scale type below is
                        // still applied.
                        e.printStackTrace();
                    }
                }
                imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadFailed() {
                imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
    }

    private static GridView findGridView(View view) {
        ViewParent parent = view.getParent();
        // Walks up the parents until it reaches a GridView, and returns null if there is none.
        while (parent != null && !(parent instanceof GridView)) {
            parent = parent.getParent();
        }
        return (GridView) parent;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.include_image_view_ripple;
    }

    /**
     * ReviewImageAdapter ViewHolder
     */
    class ReviewImageViewHolder extends BaseViewHolder {
        private final ImageView imageView;

        public ReviewImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
