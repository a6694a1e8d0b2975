/*
 * Drives a multi-type list of category filter options: type 3 rows hold a currency-labelled
 * min/max price entry, type 1 rows are expandable attribute headers, and type 2 rows are the
 * selectable values under a header. Selections are kept per header in selectedValues, keyed by the
 * header's search_attr_id, which value rows reach through their parentId. A header must be bound
 * before its values can be recorded, because binding it creates the empty list that
 * updateSelection writes into. Callers read the outcome through getSelectedValues, hasFilter,
 * joinSelectedValues and getConvertedPrice, and clear it with reset. The price fields and
 * tvSelected are only captured while rows are bound.
 */
package com.talvara.moudel.categroy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.bean.product.CategoryNewBean;
import com.talvara.remote.session.CurrencyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分类筛选条件
 */
public class CategoryAttrAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Summary label of the header row bound most recently; value-row clicks write their header's
     * joined selection into it.
     */
    private TextView tvSelected;
    private EditText etMinPrice;
    private EditText etMaxPrice;
    /**
     * Maps a header's search_attr_id to the value beans checked under it; a list appears only once
     * initSelectionList has run for that header.
     */
    private HashMap<Integer, List<CategoryNewBean.FilterBean.SearchValuesBean>> selectedValues = new HashMap<>();

    /**
     * Each item type is paired with its layout: 3 for the price range, 1 for attribute titles, 2
     * for attribute values.
     */
    public CategoryAttrAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(3, R.layout.item_range_seekbar);
        addItemType(1, R.layout.item_category_attributes_title);
        addItemType(2, R.layout.item_category_attributes);
    }

    public HashMap<Integer, List<CategoryNewBean.FilterBean.SearchValuesBean>> getSelectedValues() {
        return selectedValues;
    }

    /**
     * Type 1 is passed as the section type, so title rows are the ones given full span for the
     * pinned headers.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            //处理粘性悬浮
            FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the full-span handling per holder, which covers staggered layouts where span is set
     * on each attached view.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            //处理粘性悬浮
            FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A thrown exception is printed and swallowed, so one bad row does not stop the rest binding;
     * the casts rely on each item type matching its bean class.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            switch (item.getItemType()) {
                case 3:
                    bindPriceRange(helper);
                    break;
                case 1:
                    bindFilterTitle(helper, (CategoryNewBean.FilterBean) item);
                    break;
                case 2:
                    bindSearchValue(helper, (CategoryNewBean.FilterBean.SearchValuesBean) item);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checked flag and tick icon are rebuilt from selectedValues on every bind, so a recycled
     * view shows the map's state rather than a stale flag.
     */
    private void bindSearchValue(BaseViewHolder helper, final CategoryNewBean.FilterBean.SearchValuesBean bean) {
        if (bean == null) {
            return;
        }
        helper.setText(R.id.tv_name, bean.search_value);

        final ImageView ivShowOrHide = helper.getView(R.id.iv_show_or_hide);
        List<CategoryNewBean.FilterBean.SearchValuesBean> list = selectedValues.get(bean.parentId);
        // contains compares with the bean's equals, so a value counts as selected only if an equal
        // bean sits in its header's list.
        if (list != null && list.size() > 0 && list.contains(bean)) {
            bean.isChecked = true;
            ivShowOrHide.setBackgroundResource(R.mipmap.ic_done);
        } else {
            bean.isChecked = false;
            ivShowOrHide.setBackground(null);
        }

        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles, records the change, then caps each header at 5 values: with 5 already
                // checked, a sixth tap gives a count of 6, shows the toast, removes the bean,
                // flips the flag back and rebinds just that row.
                bean.isChecked = !bean.isChecked;
                updateSelection(bean);
                // Only entries with a non-empty search_value are counted toward the cap.
                int selectedCount = countSelected(bean.parentId);
                if (selectedCount > 5) {
                    ToastUtil.showShortToastRes(R.string.select_options_text);
                    List<CategoryNewBean.FilterBean.SearchValuesBean> list = selectedValues.get(bean.parentId);
                    // Reaching this branch needs a count above 5, which needs a non-null list, so
                    // list cannot be null here.
                    list.remove(bean);
                    bean.isChecked = !bean.isChecked;
                    notifyItemChanged(helper.getLayoutPosition());
                    return;
                }
                if (bean.isChecked) {
                    ivShowOrHide.setBackground(null);
                } else {
                    ivShowOrHide.setBackgroundResource(R.mipmap.ic_done);
                }
                // Refreshes the header summary, then rebinds every row so ticks are redrawn from
                // the map.
                tvSelected.setText(joinSelectedValues(bean.parentId));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Divider is hidden only on the first row; the header's selection list is created here, and
     * tapping the title toggles its child rows through the library's expand and collapse.
     */
    private void bindFilterTitle(final BaseViewHolder helper, final CategoryNewBean.FilterBean bean) {
        if (bean == null) {
            return;
        }
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.view_divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_divider).setVisibility(View.VISIBLE);
        }
        // Creating the list here is what lets later value taps under this header be stored by
        // updateSelection.
        if (bean != null && bean.hasSubItem()) {
            initSelectionList(bean);
        }
        helper.setText(R.id.tv_name, bean.search_attr_name);

        ImageView ivShowOrHide = helper.getView(R.id.iv_show_or_hide);
        if (bean.isExpanded()) {
            ivShowOrHide.setBackgroundResource(R.mipmap.icon_arrow_up);
        } else {
            ivShowOrHide.setBackgroundResource(R.mipmap.icon_arrow_down);
        }
        tvSelected = helper.getView(R.id.tv_selected);
        tvSelected.setText(joinSelectedValues(bean.search_attr_id));
        helper.getView(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time, since expanding or collapsing earlier headers
                // shifts rows after this one was bound.
                int pos = helper.getAdapterPosition();
                if (bean.isExpanded()) {
                    collapse(pos);
                } else {
                    expand(pos);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Label combines the symbol and rate name in the currency_text format; on each rebind the two
     * fields are re-captured and, if both are filled, reordered so min is not above max, e.g. min
     * 50 and max 20 become min 20 and max 50.
     */
    private void bindPriceRange(BaseViewHolder helper) {
        String currencyName = CurrencyManager.getInstance().getRateName();
        String symbol = CurrencyManager.getInstance().getCurrencySymbol();
        helper.setText(R.id.price_currency, String.format(mContext.getResources().getString(R.string.currency_text), symbol + currencyName));
        etMinPrice = helper.getView(R.id.edit_min_price);
        etMaxPrice = helper.getView(R.id.edit_max_price);
        String min = etMinPrice.getText().toString().trim();
        String max = etMaxPrice.getText().toString().trim();
        if (!TextUtil.isEmpty(min) && !TextUtil.isEmpty(max)) {
            if (NumberUtil.parseNumber(min) > NumberUtil.parseNumber(max)) {
                etMaxPrice.setText(min);
                etMinPrice.setText(max);
            } else {
                etMaxPrice.setText(max);
                etMinPrice.setText(min);
            }
        }
    }

    /**
     * Does nothing when the header has no list yet; the contains checks keep a bean from being
     * stored twice.
     */
    private void updateSelection(CategoryNewBean.FilterBean.SearchValuesBean bean) {
        List<CategoryNewBean.FilterBean.SearchValuesBean> list = selectedValues.get(bean.parentId);
        if (list != null) {
            if (bean.isChecked) {
                if (!list.contains(bean)) {
                    list.add(bean);
                }
            } else {
                if (list.contains(bean)) {
                    list.remove(bean);
                }
            }
        }
    }

    /**
     * Returns 0 for a header with no list or an empty one.
     */
    private int countSelected(int parentId) {
        List<CategoryNewBean.FilterBean.SearchValuesBean> list = selectedValues.get(parentId);
        int count = 0;
        if (list != null && list.size() > 0) {
            for (CategoryNewBean.FilterBean.SearchValuesBean bean : list) {
                if (bean != null && !TextUtil.isEmpty(bean.search_value)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * An existing list is left as it is, so selections survive rebinds; headers without sub items
     * get no entry.
     */
    private void initSelectionList(CategoryNewBean.FilterBean bean) {
        if (bean != null && bean.getSubItems() != null && bean.getSubItems().size() > 0) {
            if (!selectedValues.containsKey(bean.search_attr_id)) {
                selectedValues.put(bean.search_attr_id, new ArrayList<CategoryNewBean.FilterBean.SearchValuesBean>());
            }
        }
    }

    /**
     * True when either price field has text after trimming or any header has at least one stored
     * value.
     */
    public boolean hasFilter() {
        boolean hasFilter = false;
        if (hasInput(etMinPrice) || hasInput(etMaxPrice)) {
            hasFilter = true;
        }
        if (selectedValues.size() > 0) {
            Set<Map.Entry<Integer, List<CategoryNewBean.FilterBean.SearchValuesBean>>> entries = selectedValues.entrySet();
            for (Map.Entry<Integer, List<CategoryNewBean.FilterBean.SearchValuesBean>> entry : entries) {
                List<CategoryNewBean.FilterBean.SearchValuesBean> list = entry.getValue();
                if (list != null && list.size() > 0) {
                    hasFilter = true;
                    break;
                }
            }
        }
        return hasFilter;
    }

    private boolean hasInput(EditText editText) {
        String min = editText.getText().toString().trim();
        return !TextUtil.isEmpty(min);
    }

    /**
     * 获取option的内容
     */
    public String joinSelectedValues(int parentId) {
        StringBuilder sb = new StringBuilder();
        List<CategoryNewBean.FilterBean.SearchValuesBean> list = selectedValues.get(parentId);
        if (list != null && list.size() > 0) {
            for (CategoryNewBean.FilterBean.SearchValuesBean bean : list) {
                if (bean != null && !TextUtil.isEmpty(bean.search_value)) {
                    sb.append(bean.search_value);
                    sb.append(",");
                }
            }
        }
        String result = "";
        // An empty buffer is returned as is; otherwise the last character, always the appended
        // comma, is cut.
        if (TextUtil.isEmpty(sb.toString())) {
            result = sb.toString();
        } else if (sb.length() > 1) {
            result = sb.substring(0, sb.length() - 1);
        } else {
            result = sb.toString();
        }
        return result;
    }

    /**
     * Clears the checked flag on value rows and on the children of header items, empties both
     * price fields and drops every stored list; it calls no notify method, so rows redraw only
     * when the list is refreshed elsewhere.
     */
    public void reset() {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            MultiItemEntity item = getData().get(i);
            if (item == null) {
                continue;
            }
            if (item instanceof CategoryNewBean.FilterBean.SearchValuesBean) {
                CategoryNewBean.FilterBean.SearchValuesBean bean = (CategoryNewBean.FilterBean.SearchValuesBean) item;
                bean.isChecked = false;
            } else {
                // Items that are neither value nor header beans fail the cast, and the catch skips
                // them.
                try {
                    CategoryNewBean.FilterBean bean = (CategoryNewBean.FilterBean) item;
                    List<CategoryNewBean.FilterBean.SearchValuesBean> list = bean.getSubItems();
                    if (list != null) {
                        for (CategoryNewBean.FilterBean.SearchValuesBean valuesBean : list) {
                            valuesBean.isChecked = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        etMinPrice.setText("");
        etMaxPrice.setText("");
        selectedValues.clear();
    }

    public EditText getEtMinPrice() {
        return etMinPrice;
    }

    public EditText getEtMaxPrice() {
        return etMaxPrice;
    }

    /**
     * Walks from the end and collapses each expanded header, so removing its child rows never
     * shifts the indices still to be visited; header layout count is added because collapse takes
     * an adapter position.
     */
    public void expandAll() {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        int size = getData().size();
        for (int i = size - 1; i >= 0; i--) {
            MultiItemEntity item = getData().get(i);
            if (item == null || !(item instanceof CategoryNewBean.FilterBean)) {
                continue;
            }
            CategoryNewBean.FilterBean bean = (CategoryNewBean.FilterBean) item;
            int pos = i + getHeaderLayoutCount();
            if (bean.isExpanded()) {
                collapse(pos);
            }
        }
    }

    /**
     * Divides the entered amount by the exchange rate and returns it as text, e.g. 100 at rate 4
     * gives "25.0"; an empty field gives null.
     */
    public String getConvertedPrice(EditText editText){
        String price = null;
        if(!TextUtil.isEmpty(editText.getText().toString().trim())) {
            price = "" + NumberUtil.parseNumber(editText.getText().toString().trim()) / (float) CurrencyManager.getInstance().getExchangeRate();
        }
        return price;
    }

}
