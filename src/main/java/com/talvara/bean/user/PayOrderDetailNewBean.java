/*
 * Models the newer pay-order detail as public nested types: address, per-warehouse order groups
 * with their goods, payment and shipping options, coupon, points and two currency records. Payment
 * is the only private list. getPayment returns a fresh copy that keeps only entries whose pay_code
 * is a key in AppConfig.paymentMethods. ShippingBean and PaymentBean override equals to compare
 * field by field, so two separately parsed options can be matched by content.
 */
package com.talvara.bean.user;

import com.talvara.bean.db.ExchangeBean;
import com.talvara.config.AppConfig;
import com.talvara.reflect.annotation.MapKey;
import com.talvara.remote.config.base.NetBaseBean;

import java.util.ArrayList;
import java.util.List;

public class PayOrderDetailNewBean extends NetBaseBean {

    public AddressBean address;

    public double insurance;
    public String can_use_coupon_num;
    public List<WarOrderBean> war_order_list;
    private List<PaymentBean> payment;
    public List<ShippingBean> shipping;
    public CouponBean coupon;
    public PointsBean points;
    public AllExchangeBean currency_list;
    public String cod_black_list_tip;


    /**
     * Builds a new list on each call, so changes to the result never reach the stored list, and
     * the server's order is kept. Stored entries with codes Cod and X, where only Cod is a key,
     * return a one-item list. A null or empty stored list returns an empty list, never null.
     */
    public List<PaymentBean> getPayment() {
        List<PaymentBean> paymentList = new ArrayList<>();
        paymentList.clear();
        if (payment != null && payment.size() > 0) {
            for (int i = 0, len = payment.size(); i < len; i++) {
                PaymentBean paymentBean = payment.get(i);
                if (AppConfig.paymentMethods.containsKey(paymentBean.pay_code)) {
                    paymentList.add(paymentBean);
                }
            }
        }
        return paymentList;
    }

    /**
     * The parser fills the private list through this setter.
     */
    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    /**
     * One group of goods sharing a wid, with its coupon, points, activity and insurance savings
     * and its subtotal as doubles.
     */
    public static class WarOrderBean extends NetBaseBean {
        public String wid;

        public double coupon_save;
        public double point_save;
        public double active_save;
        public double insurance;
        public double subtotal;
        public int is_show_subtotal;

        /**
         * True only when is_show_subtotal is exactly 1; 0 or any other value gives false.
         */
        public boolean getIsNormalWid() {
            return is_show_subtotal == 1;
        }

        public List<GoodListBean> goods_list;

    }

    public static class GoodListBean extends NetBaseBean {
        @MapKey
        public String cart_id;
        @MapKey
        public String goods_id;
        @MapKey
        public String goods_name;
        @MapKey
        public int goods_number;
        @MapKey
        public double goods_price;
        public double shop_price;
        @MapKey
        public String wid;
        /**
         * Holds "USD" until a parsed value replaces it.
         */
        @MapKey
        public String currency = "USD";
        public String cat_id;
        @MapKey
        public String cat_name;
        public String goods_sn;
        public String user_id;
        public String goods_thumb;
        public int is_collect;
        public String modify;
        public String goods_attr;
        public String goods_title;
        public String goods_weight;
        public String goods_volume_weight;
        public String warehouse_code;
        public String warehouse_name;
        public String spec_names;
        public int is_promote_price;
        public String bind_goods_type;
        public String goods_discount_price;
        public String is_checked;
        public String is_clearance;
        public int is_use_goods_stock;
        public String goods_stock;
        public String store;
        public String is_free_shipping;
        public String ischecked;
        public String market_price;
        public String widcode;
    }

    public static class ShippingBean extends NetBaseBean {

        public String id;
        public String sort_order;
        public String ship_name;
        public String ship_desc;
        public int has_tracking_info;
        public String ship_save;
        public double shipping_fee;
        public String tracking_fee;
        public String need_traking;
        public boolean isOptionalShipping;

        /**
         * Compares id, sort_order, has_tracking_info, tracking_fee, shipping_fee, ship_save,
         * isOptionalShipping and ship_name. ship_desc and need_traking are not compared, so two
         * options differing only there are equal. The getClass check means a subclass instance
         * never equals a ShippingBean.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShippingBean that = (ShippingBean) o;

            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (sort_order != null ? !sort_order.equals(that.sort_order) : that.sort_order != null)
                return false;
            if (has_tracking_info != that.has_tracking_info) return false;
            if (tracking_fee != null ? !tracking_fee.equals(that.tracking_fee) : that.tracking_fee != null)
                return false;
            // Double.compare rather than == makes NaN equal to NaN and keeps 0.0 and -0.0
            // distinct.
            if (Double.compare(that.shipping_fee, shipping_fee) != 0) return false;
            if (ship_save != null ? !ship_save.equals(that.ship_save) : that.ship_save != null)
                return false;
            if (isOptionalShipping != that.isOptionalShipping) return false;
            return ship_name != null ? ship_name.equals(that.ship_name) : that.ship_name == null;

        }

    }

    public static class PaymentBean extends NetBaseBean {
        public String pay_id;
        public String pay_name;
        public String pay_desc;
        public String pay_help;
        public String pay_code;
        public String pay_discount;
        public String fractions_type;
        public double poundage;
        /**
         * Kept as an int from the response. The getter reports true only for the value 1.
         */
        private int isOptional;

        public boolean getIsOptional() {
            return isOptional == 1;
        }

        public void setIsOptional(int isOptional) {
            this.isOptional = isOptional;
        }

        /**
         * A case-sensitive exact match, so "COD" or a null pay_code gives false.
         */
        public boolean getIsCodPayment() {
            return "Cod".equals(pay_code);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PaymentBean that = (PaymentBean) o;

            if (isOptional != that.isOptional) return false;
            if (pay_code != null ? !pay_code.equals(that.pay_code) : that.pay_code != null)
                return false;
            if (pay_desc != null ? !pay_desc.equals(that.pay_desc) : that.pay_desc != null)
                return false;
            if (pay_id != null ? !pay_id.equals(that.pay_id) : that.pay_id != null) return false;
            if (pay_name != null ? !pay_name.equals(that.pay_name) : that.pay_name != null)
                return false;
            if (pay_discount != null ? !pay_discount.equals(that.pay_discount) : that.pay_discount != null)
                return false;
            if (fractions_type != null ? !fractions_type.equals(that.fractions_type) : that.fractions_type != null)
                return false;
            return pay_help != null ? pay_help.equals(that.pay_help) : that.pay_help == null;

        }
    }

    public static class CouponBean extends NetBaseBean {
        public String code;
        public double save;
    }

    public static class PointsBean extends NetBaseBean {
        public int points;
        public double save;
    }

    public static class AddressBean extends NetBaseBean {
        public String address_id;
        public String user_id;
        public String first_name;
        public String last_name;
        public String country;
        public String country_id;
        public String state;
        public String city;
        public String street;
        public String streetmore;
        public String zip;
        public String code;
        public String phone;
        public String email;
        public String is_paypal;
        public String is_default;
        public String second_phone;
        public String phone_head;
        public String second_phone_head;
    }

    /**
     * Pairs two currency records, one under currency_check and one under currency_cod.
     */
    public static class AllExchangeBean extends NetBaseBean {
        public ExchangeBean currency_check;
        public ExchangeBean currency_cod;
    }

}
