package com.talvara.bean.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of a community post in three sizes. showWidth, showHeight and loaded are not sent by
 * the server: the image grid stores the measured display size there after the first load.
 */
public class ReviewPicBean {

    private String originPic;
    private String bigPic;
    private String smallPic;
    private int showWidth;
    private int showHeight;
    private boolean loaded;

    public ReviewPicBean() {
    }

    /**
     * Absent keys give empty strings.
     */
    public ReviewPicBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.originPic = jsonObject.optString("originPic");
            this.bigPic = jsonObject.optString("bigPic");
            this.smallPic = jsonObject.optString("smallPic");
        }
    }

    /**
     * Returns null when data does not parse as a JSON array, as for an empty string. Elements that
     * are not objects are skipped.
     */
    public static List<ReviewPicBean> arrayReviewPicBeanFromData(String data) {
        try {
            JSONArray json = new JSONArray(data);
            List<ReviewPicBean> datas = new ArrayList<>();
            int imax = json.length();
            for (int i = 0; i < imax; ++i) {
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    datas.add(new ReviewPicBean(jsonObject));
                }
            }
            return datas;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOriginPic() {
        return originPic;
    }

    public void setOriginPic(String originPic) {
        this.originPic = originPic;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        return "ReviewPicBean{" +
                "originPic='" + originPic + '\'' +
                ", bigPic='" + bigPic + '\'' +
                ", smallPic='" + smallPic + '\'' +
                ", showWidth=" + showWidth +
                ", showHeight=" + showHeight +
                ", loaded=" + loaded +
                '}';
    }
}
