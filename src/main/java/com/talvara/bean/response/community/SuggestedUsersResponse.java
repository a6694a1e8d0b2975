/*
 * Reads a page of suggested users from the "list" array, building each SuggestedUserBean by hand.
 * Each bean also gets the picture URLs of that user's posts. The page count and current page are
 * read after the list.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.SuggestedUserBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SuggestedUsersResponse extends BaseResponse<List<SuggestedUserBean>, SuggestedUsersResponse> {
    private int pageCount;
    private int curPage;

    @Override
    public int getPageCount() {
        return pageCount;
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public SuggestedUsersResponse parseJsonObject(JSONObject jsonObject) {
        // jsonObject must be non-null and must hold a "list" array, because length() is called on
        // the array without a check.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        int length = jsonArray.length();
        // result is assigned only when the list has entries, so an empty list leaves result as it
        // was (null on a new instance).
        if (length > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                SuggestedUserBean bean = new SuggestedUserBean();

                bean.setUser_id(jsonObject1.optString("user_id"));
                bean.setNickname(jsonObject1.optString("nickname"));
                bean.setAvatar(jsonObject1.optString("avatar"));
                bean.setReview_total(jsonObject1.optString("review_total"));
                bean.setLikes_total(jsonObject1.optString("likes_total"));
                bean.setIsFollow(jsonObject1.optInt("isFollow"));

                // A missing "postlist" gives an empty picture list; otherwise the list keeps the
                // "pic" of each post in order.
                JSONArray array = jsonObject1.optJSONArray("postlist");
                List<String> pics = new ArrayList<>();
                for (int j = 0; array != null && j < array.length(); j++) {
                    JSONObject jsonObject2 = array.optJSONObject(j);
                    pics.add(jsonObject2.optString("pic"));
                }
                bean.setPostlist(pics);

                result.add(bean);
            }
        }

        // The paging fields are read whether or not the list had entries.
        pageCount = jsonObject.optInt("pageCount");
        curPage = jsonObject.optInt("curPage");

        return this;
    }
}
