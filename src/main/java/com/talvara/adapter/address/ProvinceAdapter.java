/*
 * Lists province names in a RecyclerView, one row per entry of provinces, and reports a tap on a
 * row to an optional listener along with the tapped ProvinceBean. Each holder registers itself as
 * its row's click handler and looks up the bean by its current adapter position when clicked.
 */
package com.talvara.adapter.address;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvara.R;
import com.talvara.bean.db.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter {

    private final Activity activity;

    public ProvinceAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh; the list must be non-null because getItemCount calls size() on it.
     */
    public void setProvinces(List<ProvinceBean> provinces) {
        this.provinces = provinces;
    }

    /**
     * Starts empty, so the list shows zero rows until provinces are set.
     */
    List<ProvinceBean> provinces = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountryViewHolder((CountryViewHolder) holder, position);
    }


    public CountryViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // adds the view itself.
        return new CountryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_address_country_item,parent,false));
    }

    public void bindCountryViewHolder(CountryViewHolder holder, int position) {
        holder.nameText.setText(provinces.get(position).getProvinceName());
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    private OnItemClickListener listener;


    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameText;

        final View itemView;


        public CountryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.tv_country_item);
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time rather than captured at bind time, so it stays
            // correct after items move; NO_POSITION, e.g. while the item is being removed, skips
            // the callback.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, provinces.get(position));
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View itemView, ProvinceBean provinceBean);
    }
}
