package com.talvara.bean.product;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

/**
 * One page of a category's goods with the filters that apply to it, read by Gson.
 */
public class CategoryNewBean extends NetBaseBean {

    public int pageCount;
    public List<FilterBean> filter;
    public List<GoodListBean> goodList;

    /**
     * One filter group, such as colour, shown as an expandable title row (item type 1) whose sub
     * items are its values.
     */
    public static class FilterBean extends AbstractExpandableItem<FilterBean.SearchValuesBean> implements MultiItemEntity {
        public int search_attr_id;
        public String search_attr_name;
        public List<SearchValuesBean> search_values;

        @Override
        public int getItemType() {
            return 1;
        }

        /**
         * One value of a filter group, shown as a value row (item type 2). parentId and isChecked
         * are not sent: the list sets parentId to the group's search_attr_id and isChecked from
         * selected, which is 1 for a value the server applied.
         */
        public static class SearchValuesBean implements MultiItemEntity {
            public int search_value_id;
            public String search_value;
            public int selected;
            public int parentId;
            public boolean isChecked;

            @Override
            public int getItemType() {
                return 2;
            }
        }

        /**
         * The price range row at the head of the filters (item type 3).
         */
        public static class Price implements MultiItemEntity {

            @Override
            public int getItemType() {
                return 3;
            }
        }
    }

    /**
     * One goods of the page. Prices are plain numbers as text; cutoff is the discount in percent,
     * shown when show_discount_icon is not 0.
     */
    public static class GoodListBean extends NetBaseBean {
        public String goods_id;
        public String goods_sn;
        public String wid;
        public String goods_title;
        public String goods_img;
        public int goods_img_w;
        public int goods_img_h;
        public String shop_price;
        public String market_price;
        public String cutoff;
        public int show_discount_icon;
    }
}
