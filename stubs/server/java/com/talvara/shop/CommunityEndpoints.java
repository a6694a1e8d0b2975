// The shop stand-in (stubs/server): the community, its posts, replies, likes, follows and topics.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community endpoint: every call posts to one path and names its action by "directory"
 * (30 popular, 31 faves, 32 a user's posts, 33 the posts a user likes, 34 a user's page, 35 a post,
 * 36 its replies, 37 reply, 38 like, 39 follow, 40 followers and following, 42 a post's likers,
 * 43 suggested users, 44 topics, 45 the posts of a topic label, 46 a topic, 47 its posts, 50 the
 * tags to write with). Pictures of a new post come by the upload path; the goods a post may show
 * by community/getgoods.
 */
final class CommunityEndpoints extends ShopEndpoints {

    private static final long WEEK = 7 * 24 * 3600;

    CommunityEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("/api-talvara-community/index", this::index);
        map.put("/api-example-community/post-pic", this::write);
        map.put("community/getgoods", this::goodsToShow);
    }

    private JSONObject index(JSONObject request) throws JSONException {
        long viewer = request.optLong("userId", request.optLong("loginUserId"));
        switch (request.optInt("directory")) {
            case 30:
                return feed(popular(request.optInt("sort")), request, viewer, true);
            case 31:
                return feed(byFollowed(viewer), request, viewer, false);
            case 32:
                return feed(byUser(request.optLong("listUserId")), request, viewer, false);
            case 33:
                return feed(likedBy(request.optLong("listUserId")), request, viewer, false);
            case 34:
                return userPage(request.optLong("userId"));
            case 35:
                return post(request.optLong("reviewId"), request.optLong("loginUserId"));
            case 36:
                return replies(request);
            case 37:
                return reply(request);
            case 38:
                return like(request);
            case 39:
                return follow(request);
            case 40:
                return followList(request);
            case 42:
                return likers(request);
            case 43:
                return suggested(request);
            case 44:
                return topics(request);
            case 45:
                return feed(byTopic(topicByLabel(request.optString("topic_label"))), request, viewer, false);
            case 46:
                return topic(request.optInt("topic_id"));
            case 47:
                return topicPosts(request, viewer);
            case 50:
                return tags();
            default:
                return envelope(404, "Unknown community action " + request.opt("directory"), null);
        }
    }

    // Lists of posts, newest first.

    private List<JSONObject> newest(List<JSONObject> posts) {
        List<JSONObject> list = new ArrayList<>(posts);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("add_time"), a.optLong("add_time"));
            }
        });
        return list;
    }

    /**
     * Sort 0: the latest; 1: the most liked of this week's; 2: the most liked of all.
     */
    private List<JSONObject> popular(int sort) {
        List<JSONObject> list = newest(state.posts);
        if (sort == 1) {
            List<JSONObject> week = new ArrayList<>();
            for (JSONObject post : list) {
                if (post.optLong("add_time") > now() - WEEK) {
                    week.add(post);
                }
            }
            list = week;
        }
        if (sort != 0) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.optJSONArray("likes").length() - a.optJSONArray("likes").length();
                }
            });
        }
        return list;
    }

    private List<JSONObject> byFollowed(long viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : state.posts) {
            if (following(viewer).contains(post.optLong("user_id"))) {
                list.add(post);
            }
        }
        return newest(list);
    }

    private List<JSONObject> byUser(long userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : state.posts) {
            if (post.optLong("user_id") == userId) {
                list.add(post);
            }
        }
        return newest(list);
    }

    private List<JSONObject> likedBy(long userId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : state.posts) {
            if (ids(post.getJSONArray("likes")).contains(userId)) {
                list.add(post);
            }
        }
        return newest(list);
    }

    private List<JSONObject> byTopic(JSONObject topic) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : state.posts) {
            if (topic != null && ids(post.getJSONArray("topics")).contains(topic.getLong("id"))) {
                list.add(post);
            }
        }
        return newest(list);
    }

    /**
     * One page of posts as PopularResponse reads it; the popular feed also has the topics on top.
     */
    private JSONObject feed(List<JSONObject> posts, JSONObject request, long viewer, boolean withTopics) throws JSONException {
        int page = Math.max(1, request.optInt("curPage", 1));
        int pageSize = Math.max(1, request.optInt("pageSize", 20));
        JSONArray list = new JSONArray();
        for (JSONObject post : page(posts, page, pageSize)) {
            list.put(postItem(post, viewer));
        }
        JSONObject result = new JSONObject()
                .put("type", "")
                .put("curPage", page)
                .put("pageCount", pageCount(posts.size(), pageSize))
                .put("list", list);
        if (withTopics) {
            JSONArray topics = new JSONArray();
            for (JSONObject topic : state.topics) {
                topics.put(new JSONObject().put("id", topic.getString("id")).put("android_indexpic", url(topic.getString("pic"))));
            }
            result.put("topicList", topics).put("bannerlist", banners("community"));
        }
        return ok(result);
    }

    /**
     * A post as the feeds read it (PopularBean, and TopicDetailPostsResponse's add_time).
     */
    private JSONObject postItem(JSONObject post, long viewer) throws JSONException {
        JSONObject author = state.users.get(post.getLong("user_id"));
        JSONArray pics = new JSONArray();
        for (int i = 0; i < post.getJSONArray("pics").length(); i++) {
            String pic = url(post.getJSONArray("pics").getString(i));
            pics.put(new JSONObject().put("originPic", pic).put("bigPic", pic).put("smallPic", pic));
        }
        return new JSONObject()
                .put("reviewId", post.getString("review_id"))
                .put("userId", author.getString("user_id"))
                .put("nickname", author.optString("nick_name"))
                .put("avatar", url(author.optString("avatar")))
                .put("isFollow", following(viewer).contains(author.getLong("user_id")) ? 1 : 0)
                .put("addTime", post.getString("add_time"))
                .put("add_time", post.getLong("add_time"))
                .put("content", post.getString("content"))
                .put("topicList", labels(post))
                .put("reviewPic", pics)
                .put("likeCount", String.valueOf(post.getJSONArray("likes").length()))
                .put("isLiked", ids(post.getJSONArray("likes")).contains(viewer) ? 1 : 0)
                .put("replyCount", String.valueOf(post.getJSONArray("replies").length()))
                .put("sign", post.optInt("sign"));
    }

    private JSONArray labels(JSONObject post) throws JSONException {
        JSONArray labels = new JSONArray();
        for (long id : ids(post.getJSONArray("topics"))) {
            labels.put(topicItem((int) id).getString("label"));
        }
        return labels;
    }

    // A post, its likes and replies.

    private JSONObject findPost(long reviewId) {
        for (JSONObject post : state.posts) {
            if (post.optLong("review_id") == reviewId) {
                return post;
            }
        }
        return null;
    }

    private static JSONObject gone() throws JSONException {
        return envelope(201, "This post has been deleted.", null);
    }

    /**
     * A post as ReviewDetailBean reads it: the feed's fields with its likers and its goods.
     */
    private JSONObject post(long reviewId, long viewer) throws JSONException {
        JSONObject post = findPost(reviewId);
        if (post == null) {
            return gone();
        }
        JSONObject detail = postItem(post, viewer);
        detail.put("labelInfo", detail.remove("topicList"));
        JSONArray likeUsers = new JSONArray();
        for (long id : ids(post.getJSONArray("likes"))) {
            likeUsers.put(new JSONObject().put("userId", String.valueOf(id)).put("avatar", url(state.users.get(id).optString("avatar"))));
        }
        JSONArray goodsInfos = new JSONArray();
        for (long id : ids(post.getJSONArray("goods"))) {
            JSONObject goods = goods(state.product((int) id));
            goodsInfos.put(new JSONObject()
                    .put("goodsId", goods.getString("goods_id"))
                    .put("wid", goods.getString("wid"))
                    .put("goodsTitle", goods.getString("goods_title"))
                    .put("goodsImg", goods.getString("goods_img"))
                    .put("shopPrice", goods.getString("shop_price")));
        }
        return ok(detail.put("likeUsers", likeUsers).put("goodsInfos", goodsInfos));
    }

    private JSONObject replies(JSONObject request) throws JSONException {
        JSONObject post = findPost(request.optLong("reviewId"));
        if (post == null) {
            return gone();
        }
        List<JSONObject> replies = ShopState.list(post.getJSONArray("replies"));
        int page = Math.max(1, request.optInt("curPage", 1));
        int pageSize = Math.max(1, request.optInt("pageSize", 20));
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(replies, page, pageSize)) {
            JSONObject author = state.users.get(reply.getLong("user_id"));
            JSONObject replied = state.users.get(reply.optLong("reply_to"));
            list.put(new JSONObject()
                    .put("replyId", reply.getString("reply_id"))
                    .put("userId", author.getString("user_id"))
                    .put("nickname", author.optString("nick_name"))
                    .put("avatar", url(author.optString("avatar")))
                    .put("content", reply.getString("content"))
                    .put("isSecondFloorReply", replied != null ? 1 : 0)
                    .put("replyNickName", replied != null ? replied.optString("nick_name") : ""));
        }
        return ok(new JSONObject().put("type", "").put("curPage", page)
                .put("pageCount", pageCount(replies.size(), pageSize)).put("list", list));
    }

    /**
     * A reply to the post, or (isSecondFloorReply 1) to the author of one of its replies.
     */
    private JSONObject reply(JSONObject request) throws JSONException {
        JSONObject post = findPost(request.optLong("reviewId"));
        JSONObject user = state.users.get(request.optLong("loginUserId"));
        if (post == null) {
            return gone();
        }
        if (user == null) {
            return envelope(201, "Please sign in.", null);
        }
        if (request.optString("content").trim().isEmpty()) {
            return envelope(201, "Please write something.", null);
        }
        JSONArray replies = post.getJSONArray("replies");
        long id = 1;
        for (JSONObject other : state.posts) {
            for (JSONObject reply : ShopState.list(other.getJSONArray("replies"))) {
                id = Math.max(id, reply.getLong("reply_id") + 1);
            }
        }
        replies.put(new JSONObject()
                .put("reply_id", id)
                .put("user_id", user.getLong("user_id"))
                .put("content", request.getString("content").replace("\\n", "\n").replace("\\\"", "\""))
                .put("reply_to", request.optInt("isSecondFloorReply") == 1 ? request.optLong("replyUserId") : 0));
        return envelope(200, "Replied.", null);
    }

    private JSONObject like(JSONObject request) throws JSONException {
        JSONObject post = findPost(request.optLong("reviewId"));
        long userId = request.optLong("userId");
        if (post == null) {
            return gone();
        }
        if (!state.users.containsKey(userId)) {
            return envelope(201, "Please sign in.", null);
        }
        List<Long> likes = ids(post.getJSONArray("likes"));
        likes.remove(userId);
        if (request.optInt("flag") == 1) {
            likes.add(userId);
        }
        post.put("likes", new JSONArray(likes));
        return envelope(200, request.optInt("flag") == 1 ? "Liked." : "Like taken back.", null);
    }

    private JSONObject likers(JSONObject request) throws JSONException {
        JSONObject post = findPost(request.optLong("reviewId"));
        if (post == null) {
            return gone();
        }
        return users(ids(post.getJSONArray("likes")), request, request.optLong("userId"));
    }

    // Users and follows.

    private List<Long> following(long userId) {
        List<Long> followed = state.follows.get(userId);
        return followed != null ? followed : new ArrayList<Long>();
    }

    private List<Long> followers(long userId) {
        List<Long> list = new ArrayList<>();
        for (Map.Entry<Long, List<Long>> entry : state.follows.entrySet()) {
            if (entry.getValue().contains(userId)) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    private JSONObject userPage(long userId) throws JSONException {
        JSONObject user = state.users.get(userId);
        if (user == null) {
            return envelope(201, "There is no such user.", null);
        }
        return ok(new JSONObject()
                .put("nick_name", user.optString("nick_name"))
                .put("avatar", url(user.optString("avatar")))
                .put("followingCount", following(userId).size())
                .put("followersCount", followers(userId).size()));
    }

    private JSONObject follow(JSONObject request) throws JSONException {
        long userId = request.optLong("userId");
        long followed = request.optLong("followedUserId");
        if (!state.users.containsKey(userId)) {
            return envelope(201, "Please sign in.", null);
        }
        if (userId == followed || !state.users.containsKey(followed)) {
            return envelope(201, "You cannot follow this user.", null);
        }
        List<Long> list = state.follows.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            state.follows.put(userId, list);
        }
        list.remove(followed);
        if (request.optInt("flag") == 1) {
            list.add(followed);
        }
        return envelope(200, request.optInt("flag") == 1 ? "Followed." : "Unfollowed.", null);
    }

    /**
     * followType 1: whom userId follows; 2: who follows userId; each as loginUserId sees them.
     */
    private JSONObject followList(JSONObject request) throws JSONException {
        long userId = request.optLong("userId");
        List<Long> ids = request.optInt("followType") == 1 ? following(userId) : followers(userId);
        return users(ids, request, request.optLong("loginUserId"));
    }

    /**
     * One page of users as FollowAndFollowingBean and LikesUserBean read them.
     */
    private JSONObject users(List<Long> ids, JSONObject request, long viewer) throws JSONException {
        int page = Math.max(1, request.optInt("curPage", 1));
        int pageSize = Math.max(1, request.optInt("pageSize", 20));
        List<JSONObject> users = new ArrayList<>();
        for (long id : ids) {
            users.add(state.users.get(id));
        }
        JSONArray list = new JSONArray();
        for (JSONObject user : page(users, page, pageSize)) {
            list.put(new JSONObject()
                    .put("userId", user.getString("user_id"))
                    .put("nickname", user.optString("nick_name"))
                    .put("avatar", url(user.optString("avatar")))
                    .put("isFollow", following(viewer).contains(user.getLong("user_id")) ? 1 : 0));
        }
        return ok(new JSONObject().put("type", "").put("curPage", page)
                .put("pageCount", pageCount(users.size(), pageSize)).put("list", list));
    }

    /**
     * The users with posts whom loginUserId does not follow yet, with their latest pictures.
     */
    private JSONObject suggested(JSONObject request) throws JSONException {
        long viewer = request.optLong("loginUserId");
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject user : state.users.values()) {
            long id = user.getLong("user_id");
            if (id != viewer && !following(viewer).contains(id) && !byUser(id).isEmpty()) {
                users.add(user);
            }
        }
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("pageSize", 20));
        JSONArray list = new JSONArray();
        for (JSONObject user : page(users, page, pageSize)) {
            List<JSONObject> posts = byUser(user.getLong("user_id"));
            JSONArray pics = new JSONArray();
            int likes = 0;
            for (JSONObject post : posts) {
                pics.put(new JSONObject().put("pic", url(post.getJSONArray("pics").getString(0))));
                likes += post.getJSONArray("likes").length();
            }
            list.put(new JSONObject()
                    .put("user_id", user.getString("user_id"))
                    .put("nickname", user.optString("nick_name"))
                    .put("avatar", url(user.optString("avatar")))
                    .put("review_total", String.valueOf(posts.size()))
                    .put("likes_total", String.valueOf(likes))
                    .put("isFollow", 0)
                    .put("postlist", pics));
        }
        return ok(new JSONObject().put("curPage", page).put("pageCount", pageCount(users.size(), pageSize)).put("list", list));
    }

    // Topics.

    private JSONObject topicByLabel(String label) {
        for (JSONObject topic : state.topics) {
            if (topic.optString("label").equalsIgnoreCase(label)) {
                return topic;
            }
        }
        return null;
    }

    /**
     * A topic as TopicsResponse and TopicDetailResponse read it, or null.
     */
    private JSONObject topicItem(int id) throws JSONException {
        for (JSONObject topic : state.topics) {
            if (topic.getInt("id") == id) {
                List<JSONObject> posts = byTopic(topic);
                List<Long> joined = new ArrayList<>();
                for (JSONObject post : posts) {
                    if (!joined.contains(post.getLong("user_id"))) {
                        joined.add(post.getLong("user_id"));
                    }
                }
                return new JSONObject()
                        .put("id", topic.getString("id"))
                        .put("title", topic.getString("title"))
                        .put("label", topic.getString("label"))
                        .put("label_status", "1")
                        .put("content", topic.getString("content"))
                        .put("android_listpic", url(topic.getString("pic")))
                        .put("android_detailpic", url(topic.getString("pic")))
                        .put("number", String.valueOf(posts.size()))
                        .put("virtual_number", "0")
                        .put("join_number", joined.size())
                        .put("review_count", String.valueOf(posts.size()))
                        .put("type", "1");
            }
        }
        return null;
    }

    private JSONObject topics(JSONObject request) throws JSONException {
        int page = Math.max(1, request.optInt("curPage", 1));
        int pageSize = Math.max(1, request.optInt("pageSize", 20));
        JSONArray list = new JSONArray();
        for (JSONObject topic : page(state.topics, page, pageSize)) {
            list.put(topicItem(topic.getInt("id")));
        }
        return ok(new JSONObject().put("topicList", list).put("pageCount", pageCount(state.topics.size(), pageSize)));
    }

    private JSONObject topic(int id) throws JSONException {
        JSONObject topic = topicItem(id);
        return topic != null ? ok(topic) : envelope(201, "This topic has ended.", null);
    }

    /**
     * A topic's posts: sort 0 the latest, else the most liked.
     */
    private JSONObject topicPosts(JSONObject request, long viewer) throws JSONException {
        JSONObject topic = null;
        for (JSONObject each : state.topics) {
            if (each.getInt("id") == request.optInt("topic_id")) {
                topic = each;
            }
        }
        List<JSONObject> posts = byTopic(topic);
        if (request.optInt("sort") != 0) {
            List<JSONObject> liked = popular(2);
            liked.retainAll(posts);
            posts = liked;
        }
        return feed(posts, request, viewer, false);
    }

    private JSONObject tags() throws JSONException {
        JSONArray tags = new JSONArray();
        for (JSONObject topic : state.topics) {
            tags.put(topic.getString("label"));
        }
        return ok(tags);
    }

    // Writing a post.

    /**
     * A new post of userId from the uploaded form: its pictures (pic_1..., kept as uploads),
     * content, topic labels (a JSON array) and goods ids (comma separated). Answers the new post's id.
     */
    private JSONObject write(JSONObject form) throws JSONException {
        JSONObject user = state.users.get(form.optLong("userId"));
        if (user == null) {
            return envelope(201, "Please sign in.", null);
        }
        long id = 1;
        for (JSONObject post : state.posts) {
            id = Math.max(id, post.getLong("review_id") + 1);
        }
        JSONArray pics = new JSONArray();
        for (int i = 1; form.getJSONObject("files").has("pic_" + i); i++) {
            JSONObject file = form.getJSONObject("files").getJSONObject("pic_" + i);
            String path = "upload/post-" + id + "-" + i + (file.getString("filename").endsWith(".png") ? ".png" : ".jpg");
            state.uploads.put(path, Base64.getDecoder().decode(file.getString("data")));
            pics.put(path);
        }
        if (pics.length() == 0) {
            return envelope(201, "Please add a photo.", null);
        }
        JSONArray topics = new JSONArray();
        JSONArray labels = new JSONArray(form.optString("topic").isEmpty() ? "[]" : form.optString("topic"));
        for (int i = 0; i < labels.length(); i++) {
            JSONObject topic = topicByLabel(labels.getString(i));
            if (topic != null) {
                topics.put(topic.getLong("id"));
            }
        }
        JSONArray goods = new JSONArray();
        for (String goodsId : form.optString("goodsId").split(",")) {
            if (!goodsId.isEmpty() && state.product(Integer.valueOf(goodsId)) != null) {
                goods.put(Integer.valueOf(goodsId));
            }
        }
        state.posts.add(new JSONObject()
                .put("review_id", id)
                .put("user_id", user.getLong("user_id"))
                .put("content", form.optString("content").replace("\\n", "\n").replace("\\\"", "\"").trim())
                .put("add_time", now())
                .put("pics", pics)
                .put("topics", topics)
                .put("goods", goods)
                .put("likes", new JSONArray())
                .put("replies", new JSONArray()));
        return ok(String.valueOf(id));
    }

    /**
     * The goods a user may show in a post: those on the user's wishlist and in the bag.
     */
    private JSONObject goodsToShow(JSONObject request) throws JSONException {
        String userId = request.optString("user_id");
        List<JSONObject> wished = new ArrayList<>();
        List<Integer> wishes = state.wishlists.get(userId);
        for (int i = 0; wishes != null && i < wishes.size(); i++) {
            wished.add(state.product(wishes.get(i)));
        }
        List<JSONObject> bag = new ArrayList<>();
        Map<String, JSONObject> cart = state.carts.get(userId);
        for (JSONObject line : cart != null ? cart.values() : new ArrayList<JSONObject>()) {
            JSONObject product = state.product(line.getInt("goods_id"));
            if (product != null) {
                bag.add(product);
            }
        }
        return ok(new JSONObject()
                .put("order", new JSONArray())
                .put("wishlist", goodsToShow(wished))
                .put("bag", goodsToShow(bag)));
    }

    private JSONArray goodsToShow(List<JSONObject> products) throws JSONException {
        JSONArray list = goods(products);
        for (int i = 0; i < list.length(); i++) {
            JSONObject goods = list.getJSONObject(i);
            goods.put("goods_name", goods.getString("goods_title")).put("goods_price", goods.getString("shop_price"));
        }
        return list;
    }

    private static List<Long> ids(JSONArray array) throws JSONException {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getLong(i));
        }
        return ids;
    }
}
