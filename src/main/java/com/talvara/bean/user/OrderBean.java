/*
 * Holds one order's details as a Parcelable, so it can be passed between Android components, and
 * fills them either from an order-detail JSONObject or from a Parcel. The JSON constructor copies
 * keys one by one through the setters. JSON keys don't always match field names: insurance_cost
 * goes to insureFee, shipping_cost to shippingFee, street_more to streetmore. writeToParcel and
 * the Parcel constructor move the same fields in the same order. countDownTimerBean, expires_time
 * and is_accord take no part in that exchange. trackingInfo and pastOrderExtraDataBean come only
 * from setters or a Parcel, never from JSON.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;
import com.fenvatec.library.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean extends BaseBean {
    private String orderId;
    private String orderSn;
    private String userId;
    /**
     * Only numeric scalar among the parcelled order fields. It travels through the Parcel with
     * writeInt/readInt, and the JSON constructor sets it to 0 when order_status is absent or not a
     * number.
     */
    private int orderStatus;//订单状态
    private String addressMore;
    private String country;
    private String province;
    private String city;
    private String address;
    private String zip;
    private String phone;
    private String email;
    private String orderRemark;
    private String shippingId;
    private String shippingName;
    private String payCode;//支付方式code
    private String payName;//支付名称
    private String originalGoodsAmount;//物品原价
    private String goodsAmount;//物品合计
    private String shippingFee;//运费
    private String freeShippingFee;//优惠运费
    private String insureFee;
    private String registerFee;
    private String handlingFee;//手续费
    private String packagingFee;
    private String orderAmount;
    private String orderCurrency;
    private String orderRate;
    private String payTime;
    private String payIp;
    private String needInvoice;
    private String usedPoint;
    private String userOrderSn;
    private String wid;
    private String isToOms;
    private String addTime;
    private String from;
    private String receiptTime;
    private String updateTime;
    private String firstName;
    private String lastName;
    private String street;
    private String streetmore;
    private String orderStatusValue;//订单状态 (文本)
    private String subtotal;
    private String total;
    private String trackingCost;
    private String save;
    private String couponSave;
    private String pointMoney;
    /**
     * Not read from JSON. It is set only by setTrackingInfo or by the Parcel constructor, and may
     * be null.
     */
    private TrackingBean trackingInfo;
    private String orderAddTime;
    /**
     * Stays null when the JSON has no goods_list array, so callers of getGoods must handle null as
     * well as an empty list.
     */
    private List<GoodsBean> goods;
    /**
     * Like trackingInfo, this is filled only through its setter or from a Parcel.
     */
    private PastOrderExtraDataBean pastOrderExtraDataBean;

    /**
     * The three cod fields are filled from cod_order_amount, cod_fractions_type and cod_discount.
     * They are the last three values in the Parcel layout.
     */
    private String codOrderAmount;
    private String codFractionsType;
    private String codDiscount;

    public String getCodDiscount() {
        return codDiscount;
    }

    public void setCodDiscount(String codDiscount) {
        this.codDiscount = codDiscount;
    }

    public String getCodFractionsType() {
        return codFractionsType;
    }

    public void setCodFractionsType(String codFractionsType) {
        this.codFractionsType = codFractionsType;
    }

    public String getCodOrderAmount() {
        return codOrderAmount;
    }

    public void setCodOrderAmount(String codOrderAmount) {
        this.codOrderAmount = codOrderAmount;
    }

    /**
     * Leaves every String null, orderStatus 0, expires_time at its 10000 ms default and is_accord
     * false.
     */
    public OrderBean() {
    }

    /**
     * Rebuilds an instance from a Parcel. A Parcel carries no field names, so each read must pair
     * with the write at the same position in writeToParcel. Reordering one side only shifts every
     * later value into the wrong field.
     */
    protected OrderBean(Parcel in) {
        orderId = in.readString();
        orderSn = in.readString();
        userId = in.readString();
        // Fourth slot, read as an int to match writeInt in writeToParcel. Reading it as a String
        // would misalign everything after it.
        orderStatus = in.readInt();
        addressMore = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        address = in.readString();
        zip = in.readString();
        phone = in.readString();
        email = in.readString();
        orderRemark = in.readString();
        shippingId = in.readString();
        shippingName = in.readString();
        payCode = in.readString();
        payName = in.readString();
        originalGoodsAmount = in.readString();
        goodsAmount = in.readString();
        shippingFee = in.readString();
        freeShippingFee = in.readString();
        insureFee = in.readString();
        registerFee = in.readString();
        handlingFee = in.readString();
        packagingFee = in.readString();
        orderAmount = in.readString();
        orderCurrency = in.readString();
        orderRate = in.readString();
        payTime = in.readString();
        payIp = in.readString();
        needInvoice = in.readString();
        usedPoint = in.readString();
        userOrderSn = in.readString();
        wid = in.readString();
        isToOms = in.readString();
        addTime = in.readString();
        from = in.readString();
        receiptTime = in.readString();
        updateTime = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        street = in.readString();
        streetmore = in.readString();
        orderStatusValue = in.readString();
        subtotal = in.readString();
        total = in.readString();
        trackingCost = in.readString();
        save = in.readString();
        couponSave = in.readString();
        pointMoney = in.readString();
        // Uses the class's own loader so the nested Parcelable can be found. It yields null when
        // null was written.
        trackingInfo = in.readParcelable(TrackingBean.class.getClassLoader());
        orderAddTime = in.readString();
        // Pairs with writeTypedList. A list written as null comes back as null, not as an empty
        // list.
        goods = in.createTypedArrayList(GoodsBean.CREATOR);
        pastOrderExtraDataBean = in.readParcelable(PastOrderExtraDataBean.class.getClassLoader());
        // The cod values are read last, mirroring the last three writes.
        codOrderAmount = in.readString();
        codFractionsType = in.readString();
        codDiscount = in.readString();

    }

    /**
     * Fills the bean from an order-detail object. A null argument leaves the bean as the no-arg
     * constructor would.
     */
    public OrderBean(JSONObject orderDetail) {
        Logger.debug("orderDetail---jsonObject:" + orderDetail);
        if (null != orderDetail) {
            // optString returns "" for a missing key, so after this constructor the String fields
            // hold "" rather than null. The exceptions are the fields never read from JSON.
            setSubtotal(orderDetail.optString("subtotal"));
            setTotal(orderDetail.optString("total"));
            setTrackingCost(orderDetail.optString("tracking_cost"));
            setShippingId(orderDetail.optString("shipping_id"));
            setCountry(orderDetail.optString("country"));
            setUsedPoint(orderDetail.optString("used_point"));
            setReceiptTime(orderDetail.optString("receipt_time"));
            setPackagingFee(orderDetail.optString("packaging_fee"));
            setCity(orderDetail.optString("city"));
            setPayCode(orderDetail.optString("pay_code"));
            setPointMoney(orderDetail.optString("point_money"));
            setOrderStatusValue(orderDetail.optString("order_status_value"));
            setRegisterFee(orderDetail.optString("register_fee"));
            // optInt gives 0 when the key is missing or can't be read as a number.
            setOrderStatus(orderDetail.optInt("order_status"));
            setUpdateTime(orderDetail.optString("update_time"));
            // The JSON key is street_more, while the field is streetmore.
            setStreetmore(orderDetail.optString("street_more"));
            setWid(orderDetail.optString("wid"));
            setProvince(orderDetail.optString("province"));
            setStreet(orderDetail.optString("street"));
            setOrderAmount(orderDetail.optString("order_amount"));
            setFrom(orderDetail.optString("from"));
            setShippingName(orderDetail.optString("shipping_name"));
            setFirstName(orderDetail.optString("first_name"));
            setEmail(orderDetail.optString("email"));
            setOrderRemark(orderDetail.optString("order_remark"));
            setZip(orderDetail.optString("zip"));
            setOriginalGoodsAmount(orderDetail.optString("original_goods_amount"));
            setOrderCurrency(orderDetail.optString("order_currency"));
            setOrderRate(orderDetail.optString("order_rate"));
            setIsToOms(orderDetail.optString("is_to_oms"));
            setGoodsAmount(orderDetail.optString("goods_amount"));
            setLastName(orderDetail.optString("last_name"));
            setPayName(orderDetail.optString("pay_name"));
            // The JSON key insurance_cost feeds insureFee.
            setInsureFee(orderDetail.optString("insurance_cost"));
            setNeedInvoice(orderDetail.optString("need_invoice"));
            setPayTime(orderDetail.optString("pay_time"));
            // The JSON key shipping_cost feeds shippingFee.
            setShippingFee(orderDetail.optString("shipping_cost"));
            setPayIp(orderDetail.optString("pay_ip"));
            setFreeShippingFee(orderDetail.optString("free_shipping_fee"));
            setUserId(orderDetail.optString("user_id"));
            setPhone(orderDetail.optString("phone"));
            setUserOrderSn(orderDetail.optString("user_order_sn"));
            setHandlingFee(orderDetail.optString("handling_fee"));
            setOrderId(orderDetail.optString("order_id"));
            setAddTime(orderDetail.optString("add_time"));
            setOrderSn(orderDetail.optString("order_sn"));
            setSave(orderDetail.optString("save"));
            // Both orderadd_time and add_time are kept, in separate fields.
            setOrderAddTime(orderDetail.optString("orderadd_time"));
            setAddressMore(orderDetail.optString("address_more"));
            setAddress(orderDetail.optString("address"));
            // Last of the plain String copies. After this, the timing fields are set directly
            // rather than through setters.
            setCouponSave(orderDetail.optString("coupon_save"));
            //秒转毫秒
            expires_time = orderDetail.optLong("expires_time") * 1000;
            // Defaults to false when is_accord is absent. The line above has already replaced the
            // 10000 ms default of expires_time with seconds × 1000, e.g. 1800 becomes 1800000, or
            // 0 when expires_time is missing.
            is_accord = orderDetail.optBoolean("is_accord");

            // Without this array, goods keeps whatever value it had, which is null for a new
            // instance.
            JSONArray goods_list = orderDetail.optJSONArray("goods_list");
            if (null != goods_list) {
                List<GoodsBean> list_data = new ArrayList<>();
                for (int i = 0; i < goods_list.length(); i++) {
                    // optJSONObject returns null for an element that isn't an object. That null is
                    // still handed to GoodsBean, so the list size always equals the array length.
                    JSONObject goodItem = goods_list.optJSONObject(i);
                    list_data.add(new GoodsBean(goodItem));
                }
                // Stores the freshly built list, so goods is replaced, not merged.
                setGoods(list_data);
            }

            //cod详情
            setCodDiscount(orderDetail.optString("cod_discount"));
            // The cod fields are read from their own keys and, like the others, become "" when
            // absent.
            setCodOrderAmount(orderDetail.optString("cod_order_amount"));
            setCodFractionsType(orderDetail.optString("cod_fractions_type"));
        }
    }

    /**
     * Public, not set by either constructor and not parcelled. The same holds for expires_time and
     * is_accord below, so a copy rebuilt from a Parcel has this field null, expires_time 10000 and
     * is_accord false.
     */
    public CountDownTimerBean countDownTimerBean;

    /**
     * 订单时间 订单结束
     */
    public long expires_time = 10 * 1000; //default 10S

    /**
     * 是否符合条件
     */
    public boolean is_accord;

    public String getOrderAddTime() {
        return orderAddTime;
    }

    public void setOrderAddTime(String orderAddTime) {
        this.orderAddTime = orderAddTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Numeric status from order_status. orderStatusValue carries the text form separately.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAddressMore() {
        return addressMore;
    }

    public void setAddressMore(String addressMore) {
        this.addressMore = addressMore;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getShippingId() {
        return shippingId;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getOriginalGoodsAmount() {
        return originalGoodsAmount;
    }

    public void setOriginalGoodsAmount(String originalGoodsAmount) {
        this.originalGoodsAmount = originalGoodsAmount;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getFreeShippingFee() {
        return freeShippingFee;
    }

    public void setFreeShippingFee(String freeShippingFee) {
        this.freeShippingFee = freeShippingFee;
    }

    public String getInsureFee() {
        return insureFee;
    }

    public void setInsureFee(String insureFee) {
        this.insureFee = insureFee;
    }

    public String getRegisterFee() {
        return registerFee;
    }

    public void setRegisterFee(String registerFee) {
        this.registerFee = registerFee;
    }

    public String getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public String getPackagingFee() {
        return packagingFee;
    }

    public void setPackagingFee(String packagingFee) {
        this.packagingFee = packagingFee;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public String getOrderRate() {
        return orderRate;
    }

    public void setOrderRate(String orderRate) {
        this.orderRate = orderRate;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayIp() {
        return payIp;
    }

    public void setPayIp(String payIp) {
        this.payIp = payIp;
    }

    public String getNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(String needInvoice) {
        this.needInvoice = needInvoice;
    }

    public String getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(String usedPoint) {
        this.usedPoint = usedPoint;
    }

    public String getPointMoney() {
        return pointMoney;
    }

    public void setPointMoney(String pointMoney) {
        this.pointMoney = pointMoney;
    }

    public String getUserOrderSn() {
        return userOrderSn;
    }

    public void setUserOrderSn(String userOrderSn) {
        this.userOrderSn = userOrderSn;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getIsToOms() {
        return isToOms;
    }

    public void setIsToOms(String isToOms) {
        this.isToOms = isToOms;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetmore() {
        return streetmore;
    }

    public void setStreetmore(String streetmore) {
        this.streetmore = streetmore;
    }

    public String getOrderStatusValue() {
        return orderStatusValue;
    }

    public void setOrderStatusValue(String orderStatusValue) {
        this.orderStatusValue = orderStatusValue;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTrackingCost() {
        return trackingCost;
    }

    public void setTrackingCost(String trackingCost) {
        this.trackingCost = trackingCost;
    }

    public String getSave() {
        return save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public TrackingBean getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(TrackingBean trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    /**
     * May return null when no goods_list came with the JSON. The list returned is the stored one,
     * so changes to it show up in the bean.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public PastOrderExtraDataBean getPastOrderExtraDataBean() {
        return pastOrderExtraDataBean;
    }

    public void setPastOrderExtraDataBean(PastOrderExtraDataBean pastOrderExtraDataBean) {
        this.pastOrderExtraDataBean = pastOrderExtraDataBean;
    }

    @Override
    public String toString() {
        // Covers every parcelled field and then appends the BaseBean text. countDownTimerBean,
        // expires_time and is_accord are left out.
        return "OrderBean{" +
                "orderId='" + orderId + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", userId='" + userId + '\'' +
                ", orderStatus=" + orderStatus +
                ", addressMore='" + addressMore + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", zip='" + zip + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", orderRemark='" + orderRemark + '\'' +
                ", shippingId='" + shippingId + '\'' +
                ", shippingName='" + shippingName + '\'' +
                ", payCode='" + payCode + '\'' +
                ", payName='" + payName + '\'' +
                ", originalGoodsAmount='" + originalGoodsAmount + '\'' +
                ", goodsAmount='" + goodsAmount + '\'' +
                ", shippingFee='" + shippingFee + '\'' +
                ", freeShippingFee='" + freeShippingFee + '\'' +
                ", insureFee='" + insureFee + '\'' +
                ", registerFee='" + registerFee + '\'' +
                ", handlingFee='" + handlingFee + '\'' +
                ", packagingFee='" + packagingFee + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", orderCurrency='" + orderCurrency + '\'' +
                ", orderRate='" + orderRate + '\'' +
                ", payTime='" + payTime + '\'' +
                ", payIp='" + payIp + '\'' +
                ", needInvoice='" + needInvoice + '\'' +
                ", usedPoint='" + usedPoint + '\'' +
                ", userOrderSn='" + userOrderSn + '\'' +
                ", wid='" + wid + '\'' +
                ", isToOms='" + isToOms + '\'' +
                ", addTime='" + addTime + '\'' +
                ", from='" + from + '\'' +
                ", receiptTime='" + receiptTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", street='" + street + '\'' +
                ", streetmore='" + streetmore + '\'' +
                ", orderStatusValue='" + orderStatusValue + '\'' +
                ", subtotal='" + subtotal + '\'' +
                ", total='" + total + '\'' +
                ", trackingCost='" + trackingCost + '\'' +
                ", save='" + save + '\'' +
                ", couponSave='" + couponSave + '\'' +
                ", pointMoney='" + pointMoney + '\'' +
                ", trackingInfo=" + trackingInfo +
                ", orderAddTime='" + orderAddTime + '\'' +
                ", goods=" + goods +
                ", pastOrderExtraDataBean=" + pastOrderExtraDataBean +
                ",codDiscount" + codDiscount +
                "',codFractionsType" + codFractionsType +
                "',codOrderAmount" + codOrderAmount +
                "'} " + super.toString();
    }

    public String getCouponSave() {
        return couponSave;
    }

    public void setCouponSave(String couponSave) {
        this.couponSave = couponSave;
    }


    /**
     * Android requires this static CREATOR to recreate the object from a Parcel. It delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new OrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means none of the written contents need special handling such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in exactly the order the Parcel constructor reads them. Any field added
        // here must be read back at the same position there.
        dest.writeString(orderId);
        dest.writeString(orderSn);
        dest.writeString(userId);
        // Written as an int, matching readInt on the reading side.
        dest.writeInt(orderStatus);
        dest.writeString(addressMore);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(orderRemark);
        dest.writeString(shippingId);
        dest.writeString(shippingName);
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeString(originalGoodsAmount);
        dest.writeString(goodsAmount);
        dest.writeString(shippingFee);
        dest.writeString(freeShippingFee);
        dest.writeString(insureFee);
        dest.writeString(registerFee);
        dest.writeString(handlingFee);
        dest.writeString(packagingFee);
        dest.writeString(orderAmount);
        dest.writeString(orderCurrency);
        dest.writeString(orderRate);
        dest.writeString(payTime);
        dest.writeString(payIp);
        dest.writeString(needInvoice);
        dest.writeString(usedPoint);
        dest.writeString(userOrderSn);
        dest.writeString(wid);
        dest.writeString(isToOms);
        dest.writeString(addTime);
        dest.writeString(from);
        dest.writeString(receiptTime);
        dest.writeString(updateTime);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(street);
        dest.writeString(streetmore);
        dest.writeString(orderStatusValue);
        dest.writeString(subtotal);
        dest.writeString(total);
        dest.writeString(trackingCost);
        dest.writeString(save);
        dest.writeString(couponSave);
        dest.writeString(pointMoney);
        // A null trackingInfo is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(trackingInfo, flags);
        dest.writeString(orderAddTime);
        // writeTypedList writes a length, -1 for null, followed by each GoodsBean.
        dest.writeTypedList(goods);
        dest.writeParcelable(pastOrderExtraDataBean, flags);
        // 与 OrderBean(Parcel) 的读取顺序一致
        dest.writeString(codOrderAmount);
        dest.writeString(codFractionsType);
        dest.writeString(codDiscount);
    }
}
