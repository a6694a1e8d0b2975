/*
 * Parses one order or shipping message from an org.json object into fields that are read only
 * through getters. The constructor reads the top-level keys and, when "order_detail" is an object,
 * builds an OrderDetailBean, which in turn builds one OrderGoodsBean for each object in its "list"
 * array. The opt calls return defaults instead of throwing on missing or mistyped keys, so a
 * partial message still yields an object. Each toString prints its nested beans through their own
 * toString.
 */
package com.talvara.bean.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order or shipping message. message_type 1 is an order message that carries order_detail;
 * other types are shipping notes shown by title and content. status is 0 for unread and 1 for
 * read; created is the send time in seconds.
 */
public class OrderMessageBean {

    private String message_id;
    private int message_type;
    private int status;
    private String title;
    private String content;
    /**
     * Seconds, so multiply by 1000 for a millisecond time, e.g. 60 becomes 60000.
     */
    private long created;
    private String order_id;
    /**
     * Stays null when the message carries no "order_detail" object.
     */
    private OrderDetailBean order_detail;

    /**
     * A null object leaves every field at its default. Missing keys give "" and 0, and a missing
     * "order_detail" leaves it null.
     */
    public OrderMessageBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            message_id = jsonObject.optString("message_id");
            // A missing or non-numeric value gives 0.
            message_type = jsonObject.optInt("message_type");
            status = jsonObject.optInt("status");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            created = jsonObject.optLong("created");
            order_id = jsonObject.optString("order_id");
            // optJSONObject gives null for a missing key or for a value that is not an object,
            // such as a string or JSON null, and order_detail then stays null.
            JSONObject detail = jsonObject.optJSONObject("order_detail");
            if (detail != null) {
                order_detail = new OrderDetailBean(detail);
            }
        }
    }

    public String getMessage_id() {
        return message_id;
    }

    public int getMessage_type() {
        return message_type;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Can be null, so check before reading the order.
     */
    public OrderDetailBean getOrder_detail() {
        return order_detail;
    }

    @Override
    public String toString() {
        return "OrderMessageBean{" +
                "message_id='" + message_id + '\'' +
                ", message_type=" + message_type +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", created=" + created +
                ", order_id='" + order_id + '\'' +
                ", order_detail=" + order_detail +
                '}';
    }

    /**
     * The order a message is about: its status (0 is unpaid), the status text, the total and its
     * goods.
     */
    public static class OrderDetailBean {

        private int order_status;
        private String order_status_string;
        private double order_amount;
        private List<OrderGoodsBean> list;

        /**
         * Unlike the outer constructor, this one needs a non-null object; the outer constructor
         * calls it only after its null check.
         */
        public OrderDetailBean(JSONObject jsonObject) {
            order_status = jsonObject.optInt("order_status");
            order_status_string = jsonObject.optString("order_status_string");
            // Gives 0 when the amount is missing or not a number.
            order_amount = jsonObject.optDouble("order_amount", 0);
            // Created before parsing, so getList never returns null; with no "list" array it stays
            // empty.
            list = new ArrayList<>();
            JSONArray goods = jsonObject.optJSONArray("list");
            if (goods != null) {
                for (int i = 0; i < goods.length(); i++) {
                    // Entries that are not objects are skipped, e.g. an array holding a string and
                    // one object yields one goods entry.
                    JSONObject item = goods.optJSONObject(i);
                    if (item != null) {
                        list.add(new OrderGoodsBean(item));
                    }
                }
            }
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getOrder_status_string() {
            return order_status_string;
        }

        public double getOrder_amount() {
            return order_amount;
        }

        /**
         * Returns the bean's own list rather than a copy, so a caller's changes show up in this
         * bean.
         */
        public List<OrderGoodsBean> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "OrderDetailBean{" +
                    "order_status=" + order_status +
                    ", order_status_string='" + order_status_string + '\'' +
                    ", order_amount=" + order_amount +
                    ", list=" + list +
                    '}';
        }

        public static class OrderGoodsBean {

            private String goods_name;
            private String goods_attr;
            private String goods_thumb;

            /**
             * Needs a non-null object; any missing key gives "".
             */
            public OrderGoodsBean(JSONObject jsonObject) {
                goods_name = jsonObject.optString("goods_name");
                goods_attr = jsonObject.optString("goods_attr");
                goods_thumb = jsonObject.optString("goods_thumb");
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_attr() {
                return goods_attr;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            @Override
            public String toString() {
                return "OrderGoodsBean{" +
                        "goods_name='" + goods_name + '\'' +
                        ", goods_attr='" + goods_attr + '\'' +
                        ", goods_thumb='" + goods_thumb + '\'' +
                        '}';
            }
        }
    }
}
