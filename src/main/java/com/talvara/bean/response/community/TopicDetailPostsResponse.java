/*
 * Reads a page of posts for a topic from the "list" array, mapping each JSON object onto a
 * PostBean. Each post also gets its nested picture entries. The page count is read last, whatever
 * the list length.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.PostBean;
import com.talvara.bean.community.ReviewPicBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicDetailPostsResponse extends BaseResponse<List<PostBean>, TopicDetailPostsResponse> {
    private int pageCount;

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public TopicDetailPostsResponse parseJsonObject(JSONObject jsonObject) {
        // jsonObject and its "list" array must both be present, because length() is called on the
        // array directly.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        int length = jsonArray.length();
        // With an empty array, result is not reassigned and stays null on a new instance.
        if (length > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                PostBean bean = new PostBean();

                bean.setContent(jsonObject1.optString("content"));
                // add_time is read as a long and becomes 0 when missing, because optLong returns 0
                // for a missing key.
                bean.setAdd_time(jsonObject1.optLong("add_time"));
                bean.setAvatar(jsonObject1.optString("avatar"));
                bean.setUserId(jsonObject1.optString("userId"));
                bean.setReviewId(jsonObject1.optString("reviewId"));
                bean.setIsFollow(jsonObject1.optInt("isFollow"));
                bean.setNickname(jsonObject1.optString("nickname"));
                // The topic list is passed on as a raw JSONArray, which is null when the key is
                // absent.
                bean.setTopicList(jsonObject1.optJSONArray("topicList"));

                // Each picture carries three sizes: origin, big and small. A missing "reviewPic"
                // array gives an empty list, not null.
                JSONArray jsonArray1 = jsonObject1.optJSONArray("reviewPic");
                List<ReviewPicBean> reviewPic = new ArrayList<>();
                for (int j = 0; jsonArray1 != null && j < jsonArray1.length(); j++) {
                    JSONObject jsonObject2 = jsonArray1.optJSONObject(j);
                    ReviewPicBean bean2 = new ReviewPicBean();

                    bean2.setOriginPic(jsonObject2.optString("originPic"));
                    bean2.setBigPic(jsonObject2.optString("bigPic"));
                    bean2.setSmallPic(jsonObject2.optString("smallPic"));

                    reviewPic.add(bean2);
                }
                bean.setReviewPic(reviewPic);

                // likeCount and replyCount are kept as strings, while isLiked and sign are read as
                // ints that default to 0.
                bean.setLikeCount(jsonObject1.optString("likeCount"));
                bean.setIsLiked(jsonObject1.optInt("isLiked"));
                bean.setSign(jsonObject1.optInt("sign"));
                bean.setReplyCount(jsonObject1.optString("replyCount"));

                result.add(bean);
            }
        }

        pageCount = jsonObject.optInt("pageCount");

        return this;
    }
}
