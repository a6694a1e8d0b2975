/*
 * Binds a letter-indexed list of CityBean entries for IndexableAdapter: title rows show the index
 * letter and content rows show the city name plus a divider. The library builds holders through
 * the two onCreate methods and fills them through the two onBind methods. Both row kinds use the
 * same title and content layouts as the country and province adapters.
 */
package com.talvara.moudel.address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvara.R;
import com.talvara.bean.db.CityBean;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 城市列表适配器
 */

public class CityAdapter extends IndexableAdapter<CityBean> {

    /**
     * Used only to get a LayoutInflater when holders are created.
     */
    private Context context;
    private String type;

    public CityAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // With attachToRoot false, the row takes its layout params from the list parent without
        // being added to it here; the list attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_content, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        TitleViewHolder vh = (TitleViewHolder) holder;
        vh.tvLetter.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int originalPosition,
                  CityBean entity, ArrayList<me.yokeyword.indexablerv.EntityWrapper<CityBean>> datas) {
        final ContentViewHolder vh = (ContentViewHolder) holder;
        // The shared content layout holds a flag image that city rows never show. It is hidden on
        // every bind because a reused holder may come from any earlier row.
        vh.imgCountry.setVisibility(View.GONE);
        vh.tvContent.setText(entity.getCity());
        // The divider is hidden when the next entry's isTitle() is true. The size check keeps the lookup
        // in bounds, so the last row always shows its divider. Both branches set visibility
        // because row holders are reused.
        if (datas != null && originalPosition + 1 < datas.size() && datas.get(originalPosition + 1).isTitle()) {
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;

        TitleViewHolder(View itemView) {
            super(itemView);
            tvLetter = (TextView) itemView.findViewById(R.id.tv_letter);
        }
    }

    /**
     * The four child views are found once per holder, so binds do no view searches. This adapter's
     * bind never changes ivSelected, so it stays as the layout sets it.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView ivSelected;
        View line;
        ImageView imgCountry;

        ContentViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            line = itemView.findViewById(R.id.line);
            imgCountry = (ImageView) itemView.findViewById(R.id.img_country);
        }
    }
}
