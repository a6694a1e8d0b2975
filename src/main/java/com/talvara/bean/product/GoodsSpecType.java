/*
 * Holds one specification group parsed from JSON: its name, its value, a size-chart title and
 * link, and the entries of its brothers array. The outer constructor copies the four strings and
 * builds one GoodsSpecBean per brothers element, and GoodsSpecBean then reads its own five keys.
 * Both constructors accept null and leave every field at its default.
 */
package com.talvara.bean.product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsSpecType {
    private String spec_name;
    private String value;
    private String size_chart_title;
    private String size_chart_url;
    /**
     * Null when brothers is absent or empty; otherwise its entries follow array order.
     */
    private List<GoodsSpecBean> brothers;

    public GoodsSpecType(JSONObject object){
        // A null object returns before any field is set, leaving all five fields null.
        if (object == null) return;
        this.setSpec_name(object.optString("spec_name"));
        this.setValue(object.optString("value"));
        this.setSize_chart_title(object.optString("size_chart_title"));
        this.setSize_chart_url(object.optString("size_chart_url"));
        JSONArray brothersArray = object.optJSONArray("brothers");
        if (brothersArray!=null&&brothersArray.length()>0){
            List<GoodsSpecBean> brothers = new ArrayList<>();
            for (int i=0,len=brothersArray.length();i<len;i++){
                // A non-object element yields a GoodsSpecBean built from null, whose strings are
                // null and ints 0, and it is still added to the list.
                GoodsSpecBean bother = new GoodsSpecBean(brothersArray.optJSONObject(i));
                brothers.add(bother);
            }
            this.setBrothers(brothers);
        }

    }

    public String getSize_chart_title() {
        return size_chart_title;
    }

    public void setSize_chart_title(String size_chart_title) {
        this.size_chart_title = size_chart_title;
    }

    public String getSize_chart_url() {
        return size_chart_url;
    }

    public void setSize_chart_url(String size_chart_url) {
        this.size_chart_url = size_chart_url;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<GoodsSpecBean> getBrothers() {
        return brothers;
    }

    public void setBrothers(List<GoodsSpecBean> brothers) {
        this.brothers = brothers;
    }


    /**
     * One entry of the brothers array; checked and disabled arrive as integers and are kept as
     * ints rather than booleans.
     */
    public static class GoodsSpecBean {

        /**
         * goods_id : 979
         * value : S
         * wid : 5709
         * checked : 1
         * disabled : 0
         */

        private String goods_id;
        private String value;
        private String wid;
        /**
         * Filled from the JSON key checked, not isChecked; optInt turns a missing key into 0.
         */
        private int isChecked;
        private int disabled;



        /**
         * Unlike the outer class, this constructor assigns fields directly rather than through the
         * setters; the effect is the same, since the setters only assign.
         */
        public GoodsSpecBean(JSONObject object){
            if (object != null){
                this.goods_id = object.optString("goods_id");
                this.value = object.optString("value");
                this.wid = object.optString("wid");
                this.isChecked = object.optInt("checked");
                this.disabled = object.optInt("disabled");
            }
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getWid() {
            return wid;
        }

        public void setWid(String wid) {
            this.wid = wid;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }

        public int getDisabled() {
            return disabled;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }
    }
}
