/*
 * Binds topic entries into item_topic rows with a rounded list image, the title and the join-count
 * text, and sets the image's scale type by whether the picture loaded.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.community.TopicBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;

public final class TopicAdapter extends BaseRecyclerAdapter<TopicBean> {

    public TopicAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int holderIndex, int position) {
        TopicBean bean = getItem2(position);
        if (bean != null) {
            final ImageView imageView = (ImageView) holder.findView(holderIndex, R.id.iv_image);
            // The scale type is set only inside the callbacks, CENTER_CROP on success and
            // FIT_CENTER on failure, so until one of them runs a recycled row keeps its previous
            // scale type.
            ImageLoader2.load(imageView, bean.getAndroid_listpic(), ImageLoader2.roundedOptions,new ImageLoadCallback(){
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadFailed() {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
            holder.setText(holderIndex, R.id.tv_title, bean.getTitle());
            // The join number is put into the topic_join_in_number string resource.
            holder.setText(holderIndex, R.id.tv_number, ResourceUtil.getString3(R.string.topic_join_in_number, bean.getJoin_number()));
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_topic;
    }
}
