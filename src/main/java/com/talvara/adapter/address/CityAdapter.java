/*
 * Shows cities one name per row, from a list the caller supplies, and reports a tapped row's
 * CityBean to an optional listener. Each holder is its own click listener and resolves its current
 * adapter position at click time.
 */
package com.talvara.adapter.address;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvara.R;
import com.talvara.bean.db.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private OnCityClickListener listener;
    /**
     * Replaced as a whole by setCities, which sends no notify call, so the rows on screen change
     * only after the caller notifies or the rows are rebound.
     */
    List<CityBean> cities = new ArrayList<CityBean>();

    public CityAdapter(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CityViewHolder) holder, position);
    }

    public void setListener(final OnCityClickListener listener) {
        this.listener = listener;
    }

    public void setCities(final List<CityBean> cities) {
        this.cities = cities;
    }


    /**
     * Inflates against parent with attachToRoot false, so the parent's layout params apply while
     * RecyclerView attaches the view itself.
     */
    public CityViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_address_country_item, parent, false);
        return new CityViewHolder(view);
    }


    public void bindHolder(final CityViewHolder holder, final int position) {
        holder.nameView.setText(cities.get(position).getCity());
    }


    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View rootView;
        final TextView nameView;


        public CityViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.rootView.setOnClickListener(this);
            nameView = (TextView) view.findViewById(R.id.tv_country_item);
        }

        @Override
        public void onClick(View v) {
            // Read at click time so rows that moved still report the right city; NO_POSITION, seen
            // while the item is being removed or relaid out, is ignored.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION)
                listener.onCityClick(v, cities.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public interface OnCityClickListener {
        //点击事件
        void onCityClick(View view, CityBean city);
    }


}
