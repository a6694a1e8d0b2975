/*
 * Builds the message-centre index as a list of exactly three category entries, in the order
 * promotions, order and shipping, coupons, plus an overall unread count. Each entry always gets
 * its icon, localized title and target activity class, whether or not the reply mentions that
 * category. The reply only decides the hasMessage flag, the type key, the unread count and the
 * latest message for each entry.
 */
package com.talvara.bean.response.message;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.message.MessageIndexBean;
import com.talvara.bean.response.base.BaseResponse;
import com.talvara.view.activity.message.CouponsMessageActivity;
import com.talvara.view.activity.message.OrderAndShippingMessageActivity;
import com.talvara.view.activity.message.PromotionSaleMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageIndexResponse extends BaseResponse<List<MessageIndexBean>, MessageIndexResponse> {
    /**
     * Overall unread total read from the top-level key; optInt gives 0 when the key is missing or
     * not numeric.
     */
    private int unread_msg_count;

    @Override
    public MessageIndexResponse parseJsonObject(JSONObject jsonResult) {
        // A new list is made on each call, so parsing twice still yields three entries rather than
        // six.
        result = new ArrayList<>();
        unread_msg_count = jsonResult.optInt("unread_msg_count");
        //促销与折扣
        MessageIndexBean promotion = new MessageIndexBean();
        promotion.setMessageLog(R.mipmap.ic_promotion);
        promotion.setMessageTitle(ResourceUtil.getString2(R.string.text_promotions_and_sale));
        promotion.setToClass(PromotionSaleMessageActivity.class);
        // Presence of the key alone sets hasMessage. For example, a reply with only "coupon"
        // yields promotion and order entries with hasMessage false, and their type and unread
        // count are not set here.
        boolean hasPromotion = jsonResult.has("promotion");
        promotion.setHasMessage(hasPromotion);
        if (hasPromotion) {
            JSONObject promotionObject = jsonResult.optJSONObject("promotion");
            promotion.setMessageType("promotion");
            promotion.setUnread_msg_count(promotionObject.optInt("unread_msg_count"));
            // last_msg is optional; without it setLast_msg is not called, so the entry has no
            // latest message.
            if (promotionObject.has("last_msg")) {
                promotion.setLast_msg(new MessageIndexBean.LastMsgBean(promotionObject.optJSONObject("last_msg")));
            }
        }
        result.add(promotion);
        //订单与物流
        MessageIndexBean order_and_log = new MessageIndexBean();
        order_and_log.setMessageLog(R.mipmap.ic_order_and_shipping);
        order_and_log.setMessageTitle(ResourceUtil.getString2(R.string.text_order_and_shipping));
        order_and_log.setToClass(OrderAndShippingMessageActivity.class);
        boolean hasOrderAndLog = jsonResult.has("order_and_shipping");
        order_and_log.setHasMessage(hasOrderAndLog);
        if (hasOrderAndLog) {
            JSONObject logObject = jsonResult.optJSONObject("order_and_shipping");
            order_and_log.setMessageType("order_and_shipping");
            order_and_log.setUnread_msg_count(logObject.optInt("unread_msg_count"));
            if (logObject.has("last_msg")) {
                order_and_log.setLast_msg(new MessageIndexBean.LastMsgBean(logObject.optJSONObject("last_msg")));
            }
        }
        result.add(order_and_log);
        //优惠券
        MessageIndexBean my_coupons = new MessageIndexBean();
        my_coupons.setMessageLog(R.mipmap.ic_coupons);
        my_coupons.setMessageTitle(ResourceUtil.getString2(R.string.text_coupons_message));
        my_coupons.setToClass(CouponsMessageActivity.class);
        boolean has_coupons = jsonResult.has("coupon");
        my_coupons.setHasMessage(has_coupons);
        if (has_coupons) {
            JSONObject couponsObject = jsonResult.optJSONObject("coupon");
            my_coupons.setMessageType("coupon");
            my_coupons.setUnread_msg_count(couponsObject.optInt("unread_msg_count"));
            if (couponsObject.has("last_msg")) {
                my_coupons.setLast_msg(new MessageIndexBean.LastMsgBean(couponsObject.optJSONObject("last_msg")));
            }
        }
        result.add(my_coupons);


        return this;
    }

    /**
     * Returns the top-level total parsed above. It is separate from the per-category counts and is
     * 0 before any parse.
     */
    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    @Override
    public String toString() {
        return "MessageIndexResponse{" +
                "unread_msg_count=" + unread_msg_count +
                "} " + super.toString();
    }
}
