// The shop stand-in (stubs/server): the special pages, with their pictures, coupon, gifts and
// channels of goods.
package com.talvara.shop;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A special page as SubjectCategoryBean reads it: a list of modules, each of a type (2 a row of
 * pictures, the coupon's last, 11 the gift goods, 7 the channels, each with its first page of
 * goods), and the further pages of a channel as SubjectPageBean.
 */
final class SpecialEndpoints extends ShopEndpoints {

    /**
     * Goods of a channel on one page.
     */
    private static final int CHANNEL_PAGE = 10;

    /**
     * The product page's endpoints, whose product the gifts are.
     */
    private final ProductEndpoints products;

    SpecialEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
        products = new ProductEndpoints(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("special/index", this::special);
        map.put("special/get-channel-goods", this::channelGoods);
        map.put("coupon/get-coupon", this::claimCoupon);
    }

    private JSONObject findSpecial(String specialId) {
        for (JSONObject special : state.specials) {
            if (special.optString("special_id").equals(specialId)) {
                return special;
            }
        }
        return null;
    }

    private JSONObject special(JSONObject request) throws JSONException {
        JSONObject special = findSpecial(request.optString("specialId"));
        if (special == null) {
            return envelope(201, "This event has ended", null);
        }
        JSONArray modules = new JSONArray();
        JSONArray pictures = new JSONArray();
        for (JSONObject image : ShopState.list(special.getJSONArray("images"))) {
            pictures.put(picture(image.getString("image"), image.getString("name"))
                    .put("pageType", image.getInt("actionType"))
                    .put("url", image.getString("url")));
        }
        JSONObject coupon = special.getJSONObject("coupon");
        pictures.put(picture(coupon.getString("image"), coupon.getString("name"))
                .put("pageType", 8)
                .put("coupon", coupon.getString("coupon_code")));
        modules.put(new JSONObject().put("type", 2).put("sort", 1).put("modeImg", pictures));

        JSONArray gifts = new JSONArray();
        JSONArray giftIds = special.getJSONArray("gifts");
        for (int i = 0; i < giftIds.length(); i++) {
            gifts.put(gift(giftIds.getInt(i), request));
        }
        modules.put(new JSONObject().put("type", 11).put("sort", 2).put("giftList", gifts).put("oldUserCartTips", ""));

        JSONArray channels = new JSONArray();
        List<JSONObject> seedChannels = ShopState.list(special.getJSONArray("channels"));
        for (int i = 0; i < seedChannels.size(); i++) {
            channels.put(new JSONObject()
                    .put("channelName", seedChannels.get(i).getString("name"))
                    .put("channelSort", i + 1)
                    .put("goodsList", channelGoodsList(page(channelProducts(seedChannels.get(i)), 1, CHANNEL_PAGE))));
        }
        modules.put(new JSONObject().put("type", 7).put("sort", 3).put("colour", special.getString("colour")).put("channel", channels));

        return ok(new JSONObject().put("specialName", special.getString("name")).put("mutiProtogene", modules));
    }

    /**
     * One page of the goods of the channel "channelSort" (from 1) of a special page.
     */
    private JSONObject channelGoods(JSONObject request) throws JSONException {
        JSONObject special = findSpecial(request.optString("specialId"));
        int sort = request.optInt("channelSort");
        if (special == null || sort < 1 || sort > special.getJSONArray("channels").length()) {
            return envelope(201, "This event has ended", null);
        }
        List<JSONObject> products = channelProducts(special.getJSONArray("channels").getJSONObject(sort - 1));
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("pageSize", CHANNEL_PAGE));
        return ok(new JSONObject()
                .put("specialId", special.getInt("special_id"))
                .put("channelSort", sort)
                .put("total", products.size())
                .put("currentPage", page)
                .put("totalPage", pageCount(products.size(), pageSize))
                .put("pageSize", pageSize)
                .put("goodsList", channelGoodsList(page(products, page, pageSize))));
    }

    /**
     * The logged-in user claims the coupon "couponCode" of the special page "specialId": it joins
     * the user's coupons from now for its end_days; a coupon claimed before answers 20001.
     */
    private JSONObject claimCoupon(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        if (user == null) {
            return envelope(201, "Please sign in first", null);
        }
        JSONObject special = findSpecial(request.optString("specialId"));
        String code = request.optString("couponCode");
        if (special == null || !special.getJSONObject("coupon").getString("coupon_code").equals(code)) {
            return envelope(201, "This coupon is not available", null);
        }
        for (JSONObject coupon : state.coupons) {
            if (coupon.optLong("user_id") == user.getLong("user_id") && coupon.getString("coupon_code").equals(code)) {
                return envelope(20001, "You have already received this coupon", null);
            }
        }
        JSONObject coupon = new JSONObject(special.getJSONObject("coupon").toString());
        coupon.remove("image");
        coupon.remove("name");
        state.coupons.add(coupon.put("user_id", user.getLong("user_id"))
                .put("start_time", now())
                .put("end_time", now() + coupon.getLong("end_days") * 24 * 3600)
                .put("used", false));
        return envelope(200, "Coupon received: " + special.getJSONObject("coupon").getString("name"), null);
    }

    private List<JSONObject> channelProducts(JSONObject channel) throws JSONException {
        return state.categoryProducts(channel.getString("cat_id"));
    }

    /**
     * A picture module entry (ModeImgBean) with its size.
     */
    private JSONObject picture(String image, String name) throws JSONException {
        int[] size = ShopImages.size(image);
        return new JSONObject()
                .put("images", url(image))
                .put("imagesWidth", size[0])
                .put("imagesHeight", size[1])
                .put("name", name);
    }

    /**
     * Goods of a channel as GoodsListBean reads them.
     */
    private JSONArray channelGoodsList(List<JSONObject> products) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject product : products) {
            String picture = url(product.getJSONArray("pictures").getString(0));
            list.put(new JSONObject()
                    .put("goods_id", String.valueOf(product.getInt("goods_id")))
                    .put("goodsSn", product.getString("goods_sn"))
                    .put("goodsImg", picture)
                    .put("goodsOriginal", picture)
                    .put("wid", String.valueOf(product.getInt("wid")))
                    .put("shopPrice", product.getDouble("shop_price"))
                    .put("marketPrice", product.getDouble("market_price"))
                    .put("urlTitle", product.getString("goods_title").toLowerCase().replace(' ', '-')));
        }
        return list;
    }

    /**
     * A gift goods as the product page has it (ProductDetailBean.ProductGoodsInfoBean), with its
     * attributes to choose from.
     */
    private JSONObject gift(int goodsId, JSONObject request) throws JSONException {
        JSONObject detail = products.detail(new JSONObject(request.toString()).put("goods_id", goodsId));
        return detail.getJSONObject("result").getJSONObject("BaseInfo");
    }
}
