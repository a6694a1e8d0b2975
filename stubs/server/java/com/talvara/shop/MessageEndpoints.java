// The shop stand-in (stubs/server): the user's messages, by kind (message-list, the account tab's
// message screens) and by box (message-box, the message centre), with reading and deleting them.
package com.talvara.shop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages of the request's user (a guest has none), the newest first. A kind of message is one
 * of the seed's "message_types"; a box is a channel of them. Listing a kind reads its messages.
 */
final class MessageEndpoints extends ShopEndpoints {

    /**
     * The boxes of the message centre, by the key its index answers them under.
     */
    private static final String[] BOXES = {"promotion", "order_and_shipping", "coupon"};

    MessageEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("message-list/index", this::kinds);
        map.put("message-list/list", this::kindList);
        map.put("message-box/index", this::boxes);
        map.put("message-box/list", this::boxList);
        map.put("message-box/status", this::status);
    }

    /**
     * The user's messages of a channel, the newest first.
     */
    private List<JSONObject> messages(JSONObject request, String channel) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject message : state.messages) {
            if (message.optLong("user_id") == request.optLong("user_id")
                    && message.optString("channel").equals(channel)) {
                list.add(message);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        return list;
    }

    private static int unread(List<JSONObject> messages) {
        int count = 0;
        for (JSONObject message : messages) {
            if (message.optInt("status") == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * One bubble a kind (its title, icon, newest content and unread count) and the unread total.
     */
    private JSONObject kinds(JSONObject request) throws JSONException {
        JSONArray bubbles = new JSONArray();
        int total = 0;
        for (JSONObject kind : state.messageTypes) {
            List<JSONObject> messages = messages(request, kind.getString("channel"));
            int unread = unread(messages);
            total += unread;
            bubbles.put(new JSONObject()
                    .put("type", kind.getInt("type"))
                    .put("title", kind.getString("title"))
                    .put("content", messages.isEmpty() ? "" : messages.get(0).getString("content"))
                    .put("img_url", url(kind.getString("img_url")))
                    .put("count", unread));
        }
        return ok(new JSONObject().put("total_count", total).put("bubbles", bubbles));
    }

    /**
     * A page of one kind's messages ("type", "page", "page_size") as MessageDetailBean reads them;
     * they are read from then on.
     */
    private JSONObject kindList(JSONObject request) throws JSONException {
        JSONObject kind = null;
        for (JSONObject each : state.messageTypes) {
            if (each.getInt("type") == request.optInt("type")) {
                kind = each;
            }
        }
        JSONArray result = new JSONArray();
        if (kind != null) {
            List<JSONObject> page = page(messages(request, kind.getString("channel")),
                    Math.max(1, request.optInt("page", 1)), Math.max(1, request.optInt("page_size", 20)));
            for (JSONObject message : page) {
                message.put("status", 1);
                result.put(new JSONObject()
                        .put("type", kind.getInt("type"))
                        .put("date", date(message.getLong("created")))
                        .put("title", message.getString("title"))
                        .put("content", message.optString("content"))
                        .put("img_url", url(message.optString("banner")))
                        .put("jump_url", message.optString("url"))
                        .put("status", actionStatus(message)));
            }
        }
        return ok(result);
    }

    private static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * The action a message announces: 0 not started, 1 running, 2 ended, by its startTime and
     * endTime (0: no limit).
     */
    private static int actionStatus(JSONObject message) {
        long start = message.optLong("startTime");
        long end = message.optLong("endTime");
        if (start > now()) {
            return 0;
        }
        return end > 0 && end <= now() ? 2 : 1;
    }

    /**
     * Each box holding messages with its unread count and newest message, and the boxes' unread
     * total; a box without messages is left out.
     */
    private JSONObject boxes(JSONObject request) throws JSONException {
        JSONObject result = new JSONObject();
        int total = 0;
        for (String box : BOXES) {
            List<JSONObject> messages = messages(request, box);
            if (!messages.isEmpty()) {
                int unread = unread(messages);
                total += unread;
                JSONObject last = messages.get(0);
                result.put(box, new JSONObject()
                        .put("unread_msg_count", unread)
                        .put("last_msg", new JSONObject()
                                .put("content", last.getString("content"))
                                .put("created", last.getLong("created"))));
            }
        }
        return ok(result.put("unread_msg_count", total));
    }

    /**
     * A page of the box named by "channel", as the coupon, promotion and order message beans read it.
     */
    private JSONObject boxList(JSONObject request) throws JSONException {
        List<JSONObject> messages = messages(request, request.optString("channel"));
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        JSONArray data = new JSONArray();
        for (JSONObject message : page(messages, page, pageSize)) {
            JSONObject item = new JSONObject()
                    .put("message_id", message.getString("message_id"))
                    .put("message_type", message.optInt("message_type"))
                    .put("status", message.optInt("status"))
                    .put("title", message.getString("title"))
                    .put("content", message.optString("content"))
                    .put("created", message.getLong("created"))
                    .put("url", message.optString("url"))
                    .put("banner", url(message.optString("banner")))
                    .put("is_promotion_expired", actionStatus(message) == 2 ? 1 : 0)
                    .put("coupon_amount", message.optDouble("coupon_amount", 0))
                    .put("order_id", message.optString("order_id"));
            JSONObject order = message.optJSONObject("order");
            if (order != null) {
                item.put("order_detail", orderDetail(order));
            }
            data.put(item);
        }
        return ok(new JSONObject()
                .put("page_size", pageSize)
                .put("cur_page", page)
                .put("page_count", pageCount(messages.size(), pageSize))
                .put("data", data));
    }

    /**
     * The order a message tells of, with its goods' names and pictures from the catalogue.
     */
    private JSONObject orderDetail(JSONObject order) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray goods = order.getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject line = goods.getJSONObject(i);
            JSONObject product = state.products.get(line.getInt("goods_id"));
            list.put(new JSONObject()
                    .put("goods_name", product.getString("goods_title"))
                    .put("goods_attr", line.optString("goods_attr"))
                    .put("goods_thumb", url(product.getJSONArray("pictures").getString(0))));
        }
        return new JSONObject()
                .put("order_status", order.getInt("order_status"))
                .put("order_status_string", order.getString("order_status_string"))
                .put("order_amount", order.getDouble("order_amount"))
                .put("list", list);
    }

    /**
     * Marks the user's message "message_id" read (status 1) or deletes it (status 10).
     */
    private JSONObject status(JSONObject request) throws JSONException {
        for (JSONObject message : state.messages) {
            if (message.optLong("user_id") == request.optLong("user_id")
                    && message.getString("message_id").equals(request.optString("message_id"))) {
                if (request.optInt("status") == 10) {
                    state.messages.remove(message);
                    return envelope(200, "The message is deleted.", null);
                }
                message.put("status", request.optInt("status"));
                return envelope(200, "The message is read.", null);
            }
        }
        return envelope(404, "The message does not exist.", null);
    }
}
