/*
 * Base for app requests: it fixes the language code, a default argument string and the device's
 * Android ID at construction, then turns parameter values into JSON text. Every constructor leads
 * into the three-argument one, which passes all three values to RequestParams. putObject appends
 * one value as JSON followed by a comma. The two goods beans get their own JSON shapes, and any
 * other object is wrapped in braces.
 */
package com.talvara.bean.request.base;

import com.fenvatec.library.bean.request.RequestParams;
import com.fenvatec.library.util.DeviceUtil;
import com.talvara.MyApplication;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.user.GoodsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest extends RequestParams<BaseRequest> {
    private static final String ARG = "ver=4.6.2&pf=android";

    /**
     * Reads the language from the application instance, so MyApplication.getInstance() must
     * already return a live object.
     */
    public BaseRequest() {
        this(MyApplication.getInstance().getLanguageCode(), ARG);
    }

    public BaseRequest(String languageCode) {
        this(languageCode, ARG);
    }

    public BaseRequest(String languageCode, String arg) {
        // Also reads the Android ID through the application instance each time a request is built.
        super(languageCode, arg, DeviceUtil.getAndroidId(MyApplication.getInstance()));
    }

    @Override
    protected void putObject(StringBuilder sb, Object obj) {
        if (obj instanceof String) {
            sb.append(JSONObject.quote((String) obj));
            sb.append(",");
        } else if (obj instanceof Integer) {
            sb.append(((Integer) obj).intValue());
            sb.append(",");
        } else if (obj instanceof Long) {
            sb.append(((Long) obj).longValue());
            sb.append(",");
        } else if (obj instanceof Double) {
            sb.append(((Double) obj).doubleValue());
            sb.append(",");
        } else if (obj instanceof Float) {
            sb.append(((Float) obj).floatValue());
            sb.append(",");
        } else if (obj instanceof Boolean) {
            sb.append(((Boolean) obj).booleanValue());
            sb.append(",");
        } else if (obj instanceof GoodsBean) {
            GoodsBean goodsBean = (GoodsBean) obj;
            JSONObject o = new JSONObject();
            // If a put throws, the exception is only printed, and the JSON built so far, possibly
            // missing keys, is still appended.
            try {
                o.put("goods_id", goodsBean.getGoodsId());
                o.put("wid", goodsBean.getWid());
                o.put("goods_number", goodsBean.getGoodsNumber());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sb.append(o.toString());
            sb.append(",");
        } else if (obj instanceof CartGoodsBean) {
            CartGoodsBean goodsBean = (CartGoodsBean) obj;
            JSONObject o = new JSONObject();
            try {
                o.put("goods_id", goodsBean.getGoods_id());
                o.put("wid", goodsBean.getWid());
                o.put("goods_number", goodsBean.getGoods_number());
                o.put("last_modify", goodsBean.getModify());
                o.put("is_checked", goodsBean.getIs_checked());
                o.put("flag", goodsBean.getFlag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sb.append(o.toString());
            sb.append(",");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            reflectFields(obj, builder);
            // Removes the comma after the last field. When reflectFields appends nothing, the
            // builder holds just { and the output is {},.
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.delete(builder.length() - 1, builder.length());
            }
            builder.append("}");
            builder.append(",");
            sb.append(builder.toString());
        }
    }

    @Override
    protected BaseRequest self() {
        return this;
    }
}
