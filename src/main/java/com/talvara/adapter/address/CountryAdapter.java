/*
 * Shows countries grouped under section headers, built from the list given to setCountries.
 * buildItems wraps each country as a row, adds one header per distinct key and sorts them so each
 * header sits just before its countries. Each item reports its own view type, which picks both the
 * layout and the bind path. A tap on a country row passes its CountryBean to the listener. The row
 * whose code name equals selectedCode is drawn in the primary color.
 */
package com.talvara.adapter.address;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.config.AddressConstants;
import com.talvara.bean.db.CountryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Activity activity;
    /**
     * Fixed at construction from a constant, so every list built by this adapter highlights the
     * same code.
     */
    private final String selectedCode;
    /**
     * Scratch fields overwritten by buildItems and by each bind; they hold only the last item
     * handled.
     */
    private HeaderItem headerItem;
    private CountryItem countryItem;
    private OnCountryClickListener listener;
    /**
     * The raw input list; items holds the sorted header and country rows that drive the count and
     * view types.
     */
    List<CountryBean> countries = new ArrayList<CountryBean>();
    final List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Distinct keys in first-seen order, one header per key.
     */
    final ArrayList<String> sectionKeys = new ArrayList<String>();

    public CountryAdapter(final Activity activity) {
        this.activity = activity;
        selectedCode = AddressConstants.Constants.DEFAULT_CODE;
    }

    public void setListener(final OnCountryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds items from the new list but sends no notify call, so the caller must notify
     * RecyclerView.
     */
    public void setCountries(final List<CountryBean> countries) {
        this.countries = countries;
        buildItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_address_country_head, parent, false);
                return new HeaderViewHolder(view);
            }
            case ListItem.TYPE_COUNTRY: {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_address_country_item, parent, false);
                return new CountryViewHolder(view);
            }
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the item itself, so each cast below matches the holder that
        // onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case ListItem.TYPE_HEADER: {
                headerItem = (HeaderItem) items.get(position);
                HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                holder1.titleView.setText(headerItem.getKey());
                break;
            }
            case ListItem.TYPE_COUNTRY: {
                countryItem = (CountryItem) items.get(position);
                final CountryViewHolder holder1 = (CountryViewHolder) holder;
                holder1.nameView.setText(countryItem.getCountry().getCountryName());
                //在控件中载入图片
                GlideApp.
                        with(activity).
                        load(countryItem.getCountry().getPicture()).
                        into(holder1.flagView);
                // A null or empty selectedCode highlights nothing; both branches set a color so a
                // recycled row never keeps a previous highlight.
                if (!TextUtils.isEmpty(selectedCode) && selectedCode.equals(countryItem.getCountry().getCode_name())) {
                    holder1.nameView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                } else {
                    holder1.nameView.setTextColor(activity.getResources().getColor(R.color.color_333333));
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void buildItems() {
        Logger.info("CountryBean个数：" + countries.size());
        items.clear();
        sectionKeys.clear();
        for (CountryBean country : countries) {
            String key = country.getKey();
            // contains keeps one header per key; the sort below decides the final order of
            // headers.
            if (!sectionKeys.contains(key)) {
                sectionKeys.add(key);
            }
            countryItem = new CountryItem();
            countryItem.setCountry(country);
            items.add(countryItem);
        }
        for (int i = 0; i < sectionKeys.size(); i++) {
            headerItem = new HeaderItem();
            headerItem.setTitle(sectionKeys.get(i));
            items.add(headerItem);
        }
        // Collections.sort is stable, so countries sharing a key keep their input order. Equal
        // keys put the header first. Keys longer than one character after trimming come before
        // single-character keys, and compareTo orders keys within each group. Example: "Hot", "B",
        // "A" order as Hot, A, B.
        Collections.sort(items, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem left, ListItem right) {
                return compareItems(left, right);
            }

            public int compareItems(ListItem left, ListItem right) {
                if (left.getKey().equals(right.getKey())) {
                    return left.getViewType() - right.getViewType();
                }
                if (left.getKey().trim().length() > 1) {
                    return right.getKey().trim().length() > 1 ? left.getKey().compareTo(right.getKey()) : -1;
                }
                if (right.getKey().trim().length() > 1) {
                    return 1;
                }
                return left.getKey().compareTo(right.getKey());
            }
        });
    }

    /**
     * Returns the sorted item's own type, so headers and countries use separate holder pools.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final TextView titleView;


        public HeaderViewHolder(View view) {
            super(view);
            this.rootView = view;
            titleView = (TextView) view.findViewById(R.id.tv_country_head);
        }

    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View rootView;
        final TextView nameView;
        ImageView flagView;

        public CountryViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.rootView.setOnClickListener(this);
            nameView = (TextView) view.findViewById(R.id.tv_country_item);
            flagView = (ImageView) view.findViewById(R.id.img_country);
        }

        @Override
        public void onClick(View v) {
            // Only country holders register clicks, so the item at this position is a CountryItem.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION)
                listener.onCountryClick(v, ((CountryItem) items.get(position)).getCountry());
        }
    }

    /**
     * The type values also break sort ties, with header 0 placed before country 1 for equal keys.
     */
    public interface ListItem {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_COUNTRY = 1;

        public String getKey();

        public int getViewType();
    }

    public class HeaderItem implements ListItem {
        private String title;

        @Override
        public int getViewType() {
            return TYPE_HEADER;
        }

        @Override
        public String getKey() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Its key comes from the wrapped country, so setCountry must run before the item is sorted or
     * bound.
     */
    public class CountryItem implements ListItem {
        private CountryBean country;

        @Override
        public String getKey() {
            return country.getKey();
        }

        @Override
        public int getViewType() {
            return TYPE_COUNTRY;
        }

        public CountryBean getCountry() {
            return country;
        }

        public void setCountry(CountryBean country) {
            this.country = country;
        }
    }

    public interface OnCountryClickListener {

        //点击事件
        void onCountryClick(View view, CountryBean country);
    }

}
