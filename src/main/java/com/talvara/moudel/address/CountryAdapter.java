/*
 * Binds a letter-indexed country list. Each content row shows the country name, a flag image
 * loaded by Glide from the entry's picture value, a check mark for the selected country, and a
 * divider that hides before the next letter title. setSelectedCountry sets the id the check mark
 * compares against, so it must be called before rows are bound; the choice fragment calls it
 * before handing over the data.
 */
package com.talvara.moudel.address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.config.AddressConstants;
import com.talvara.bean.db.CountryNewBean;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 国家列表适配器
 */

public class CountryAdapter extends IndexableAdapter<CountryNewBean> {

    private Context context;
    private String type;
    /**
     * Null or empty means no country was passed in. In that case rows carrying the default country
     * code get the check mark instead.
     */
    private String selectedCountryId;

    public CountryAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * A null bean leaves the previous selection in place, so this never clears the mark. A bean
     * with an empty id makes the id empty, which falls back to the default code.
     */
    public void setSelectedCountry(CountryNewBean bean) {
        if (bean != null) {
            selectedCountryId = bean.getCountryId();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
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
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int originalPosition, CountryNewBean entity,
                  ArrayList<me.yokeyword.indexablerv.EntityWrapper<CountryNewBean>> datas) {
        final ContentViewHolder vh = (ContentViewHolder) holder;
        vh.tvContent.setText(entity.getCountry_name());
        // There are three cases. If the id is set and equal, the mark shows. If the id is empty
        // and the row's code equals the default code, the mark shows. Anything else hides it. For
        // example, with no selection only rows with the default code get the mark. Both
        // visibilities are set because holders are reused.
        if (!TextUtils.isEmpty(selectedCountryId) &&
                selectedCountryId.equals(entity.getCountryId())) {
            vh.ivSelected.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(selectedCountryId) &&
                    AddressConstants.Constants.DEFAULT_COUNTRY_CODE.equals(entity.getCode_name())) {
                vh.ivSelected.setVisibility(View.VISIBLE);
            } else {
                vh.ivSelected.setVisibility(View.GONE);
            }
        }
        // A new image load starts on every bind into the reused holder's view, so Glide replaces
        // any flag left from the row this holder showed before.
        GlideApp.with(context).load(entity.getPicture()).into(vh.imgCountry);
        // The divider is hidden when the next entry's isTitle() is true. The size check keeps the lookup
        // in bounds, so the last row keeps its divider.
        if (datas != null && originalPosition + 1 < datas.size() &&
                datas.get(originalPosition + 1).isTitle()) {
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

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView ivSelected;
        View line;
        ImageView imgCountry;
        RelativeLayout rlItemView;

        ContentViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            line = itemView.findViewById(R.id.line);
            imgCountry = (ImageView) itemView.findViewById(R.id.img_country);
            rlItemView = (RelativeLayout) itemView.findViewById(R.id.rl_item_view);
        }
    }
}
