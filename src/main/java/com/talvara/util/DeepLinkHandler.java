/*
 * Turns deep-link URIs and banner taps into screen launches. handleDeepLink normalises the URI.
 * For an app-scheme "action" link it reads the action type, name, url and share fields from the
 * query. It treats any other scheme as a web page (type 5). It then hands the values to
 * startActionActivity, which switches on the action type to build an Intent with the extras each
 * screen reads. openCommunityPage decodes the community sub-type. trackBannerClick sends a
 * promotion-click event and then routes the banner's link through the same path. The only shared
 * state written is the user id set on the application instance.
 */
package com.talvara.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Promotion;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.bean.product.BannerBean;
import com.talvara.config.WebUrls;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.SubjectActivity;
import com.talvara.moudel.categroy.VmCategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.order.OrderDetailNewActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.activity.community.TopicsActivity;
import com.talvara.view.activity.product.ProductChannelActivity;
import com.talvara.view.activity.product.ProductDiscoveryActivity;
import com.talvara.view.activity.product.ProductSearchResultActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.MyCouponsActivity;
import com.talvara.view.activity.user.WishListActivity;

import java.net.URLDecoder;

/**
 * deepLink跳转时相关处理
 */
public final class DeepLinkHandler {

    /*
     * actionType:
     * 1 频道/网页(url为"类型,值")
     * 2 分类
     * 3 商品详情
     * 4 搜索
     * 5 网页
     * 6 社区
     * 7 外部浏览器
     * 8 店铺
     * 9 订单详情
     * 10 优惠券
     * 11 购物车
     * 12 心愿单
     * 13 虚拟分类
     * 14 专题
     */
    /**
     * Processes and logs the deep link.
     *
     * @param context     The current context.
     * @param uri         The URI of this deep link.
     * @param referrerUri The referrer URI. This may be <code>null</code>
     *                    for deep links that don't come from browsers.
     */
    public static void handleDeepLink(Context context, Uri uri, Uri referrerUri) {
        // The context is required for logging and for every startActivity call below.
        if (context == null) {
            throw new NullPointerException("The context cannot be null!");
        }
        // Any exception from parsing or launching is logged and swallowed here, so a bad link
        // opens nothing instead of crashing the caller.
        try {
            String campaignParamsFromUrl = null;
            // Logging the Uri and the referrer
            campaignParamsFromUrl = logReferrer(context, uri, referrerUri);
            Logger.debug(context.getClass().getName(), "LockDeepLink>>>deepLink,campaignParamsFromUrl-->" + campaignParamsFromUrl);
            Logger.debug(context.getClass().getName(), "LockDeepLink>>>deepLink,uri-->" + uri);
            if (uri != null) {
                try {
                    if (uri.getScheme() == null) {
                        uri = Uri.parse(URLDecoder.decode(uri.toString(), "utf-8"));
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                String scheme = uri.getScheme();
                // 活动类型
                int actionType = -1;
                // 名字
                String name = "";
                // 内容
                String url = "";
                // 分享标题
                String shareTitle = "";
                String shareDoc = "";
                Logger.debug("LockDeepLink>>>deepLink,scheme-->" + scheme);
                /**
                 * 判断链接的scheme是否属于本app
                 */
                if ("talvara".equalsIgnoreCase(scheme) || "yoshopapp".equalsIgnoreCase(scheme) || "android-app".equalsIgnoreCase(scheme)) {
                    String host = uri.getHost();
                    Logger.debug(context.getClass().getName(), "deepLink,host-->" + host);
                    /**
                     * 如果是Action
                     */
                    if ("action".equals(host)) {
                        actionType = NumberUtil.toInteger(getQueryParam(uri, "actiontype"));
                        name = getQueryParam(uri, "name");
                        url = getQueryParam(uri, "url");
                        String source = getQueryParam(uri, "source");
                        // The source parameter is stored as the user id every time an action link
                        // arrives, and a missing parameter stores "".
                        MyApplication.getInstance().setUserId(source);
                        shareTitle = getQueryParam(uri, "shareTitle");
                        shareDoc = getQueryParam(uri, "shareDoc");
                    }
                } else {
                    actionType = 5;
                    url = uri.toString();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        url = "http://" + url;
                    }
                    name = "TalvaRa";
                    shareTitle = "";
                    shareDoc = "";
                }
                Logger.debug("processDeepLink>>>>url:" + url);
                dispatchAction(context, actionType, name, url, campaignParamsFromUrl, shareTitle, shareDoc);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }


    /**
     * Returns the URI query parameter, or an empty string if it is missing.
     */
    private static String getQueryParam(Uri uri, String key) {
        // For a missing key, Uri.getQueryParameter returns null. For a non-hierarchical URI it
        // throws. Both cases end as "", so callers never receive null.
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        if (TextUtil.isNullString(value)) {
            return "";
        }
        return value;
    }

    /**
     * Logs the referrerUri. Always returns <code>null</code>.
     */
    private static String logReferrer(Context context, Uri uri, Uri referrerUri) {
        // Log the referrer
        String referrer = null;
        // This method only writes log lines; the label it builds is never returned. A null
        // referrer means the app was opened directly, and app referrers are not logged.
        Logger.debug(context.getClass().getName(), "referrerUri-->" + referrerUri);
        if (referrerUri == null) {
            referrer = "Referrer: Direct open";
            Logger.debug(context.getClass().getName(), referrer);
        } else if ("http".equals(referrerUri.getScheme()) || "https".equals(referrerUri.getScheme())) {
            if ("www.google.com".equals(referrerUri.getHost())) {
                referrer = "Referrer: Browser (google.com)";
                Logger.debug(context.getClass().getName(), referrer);
            } else {
                referrer = "Referrer: Browser (other website)";
                Logger.debug(context.getClass().getName(), referrer);
            }
        } else if ("android-app".equals(referrerUri.getScheme())) {
            // App referrers are not logged
        }

        return null;
    }

    private static void dispatchAction(Context context, int actionType, String name, String url, String campaignParamsFromUrl, String shareTitle, String shareDoc) {
        // Deep links never enable sharing: is_share is 0, and the share URL, image and content are
        // empty.
        startActionActivity(context, actionType, name, url, campaignParamsFromUrl, 0, "", "", "", shareTitle, shareDoc);
    }


    /**
     * 跳转到app的界面
     */
    private static void startActionActivity(Context context, int actionType, String name, String url, String trackCampaignName,
                                            int is_share, String shareUrl, String shareImageUrl, String shareContent, String shareTitle, String shareDoc) {
        // A null context returns silently here, while handleDeepLink throws for the same input.
        if (context == null) {
            return;
        }
        Logger.debug("LockDeepLink>>>processActionType>>>actionType:" + actionType + ",name:" + name + ",url:" + url);
        // The app's WebView opens only the shop's own pages (type 5, and type 1 with "3,url"); a page
        // of another host opens in the phone's browser, as type 7 does.
        String page = actionType == 5 ? url : actionType == 1 && url.startsWith("3,") ? url.substring(2) : "";
        // An empty page skips this check. A page that fails it is rewritten to type 7, so the
        // branches below give it to the system as an ACTION_VIEW intent instead of the in-app
        // browser.
        if (!TextUtil.isEmpty(page) && !WebUrls.isShopUrl(page)) {
            actionType = 7;
            url = page;
        }
        if (actionType == 1) {
            if (!url.contains(",")) {
                return;
            }
            // Type 1 values must be "kind,value" with exactly one comma. split drops trailing
            // empty strings, so "3," gives one element and returns. A web address that contains a
            // comma gives more than two elements and is also dropped.
            String[] values = url.split(",");
            if (values == null || values.length != 2) {
                return;
            }
            // Kinds 1 and 2 open two channel screens with the same name and id extras, kind 3
            // opens the in-app browser, and any other kind does nothing.
            switch (values[0]) {
                case "1":
                    Intent newChannelIntent = new Intent(context, ProductDiscoveryActivity.class);
                    newChannelIntent.putExtra("CHANNEL_NAME", name);
                    newChannelIntent.putExtra("CHANNEL_ID", values[1]);
                    context.startActivity(newChannelIntent);
                    break;
                case "2":
                    Intent intent = new Intent(context, ProductChannelActivity.class);
                    intent.putExtra("CHANNEL_NAME", name);
                    intent.putExtra("CHANNEL_ID", values[1]);
                    context.startActivity(intent);
                    break;
                case "3":
                    if (TextUtil.isEmpty(values[1])) {
                        return;
                    }
                    Logger.debug(context.getClass().getName(), "url:" + values[1] + " title:" + name);
                    intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("CATCH_TITLE", true);
                    // Sharing is enabled only when is_share is exactly 1. Only trackBannerClick
                    // can pass a value other than 0.
                    intent.putExtra("is_share_enable", is_share == 1);
                    intent.putExtra("SHARE_IMAGE_URL", shareImageUrl);
                    intent.putExtra("SHARE_URL", shareUrl);
                    intent.putExtra("SHARE_CONTENT", shareContent);
                    intent.putExtra("WEB_VIEW_URL", values[1]);
                    intent.putExtra("SHARE_TITLE",shareTitle);
                    context.startActivity(intent);
                    break;
            }
        } else if (actionType == 5) {
            if (TextUtil.isEmpty(url)) {
                return;
            }
            Logger.debug(context.getClass().getName(), "url:" + url + " title:" + name);
            // This intent carries the same extras as type 1 kind 3, plus SHARE_DOC.
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("CATCH_TITLE", true);
            intent.putExtra("is_share_enable", is_share == 1);
            intent.putExtra("SHARE_IMAGE_URL", shareImageUrl);
            intent.putExtra("SHARE_URL", shareUrl);
            intent.putExtra("SHARE_CONTENT", shareContent);
            intent.putExtra("WEB_VIEW_URL", url);
            intent.putExtra("SHARE_TITLE",shareTitle);
            intent.putExtra("SHARE_DOC",shareDoc);
            context.startActivity(intent);
        } else if (actionType == 3) {
            if (!url.contains(",")) {
                return;
            }
            // Product links are "productId,productWid", for example "123,456". The same one-comma
            // rule as type 1 applies.
            String[] valueProduct = url.split(",");
            if (valueProduct == null || valueProduct.length != 2) {
                return;
            }
            Intent intent = new Intent(context, ProductDetailActivity.class);
            // If a product detail screen is already in the task, CLEAR_TOP removes the screens
            // above it instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("productId", valueProduct[0]);
            intent.putExtra("productWid", valueProduct[1]);
            intent.putExtra("h5_to_product", true);
            context.startActivity(intent);

        } else if (actionType == 4) {
        	Intent intent=new Intent(context, ProductSearchResultActivity.class);
            // The raw url value is both the search keyword and the toolbar title.
            intent.putExtra("SEARCH_KEY_WORD", url);
            intent.putExtra("TOOLBAR_TITLE",url);
            context.startActivity(intent);
        }else if (actionType == 2) {
        	// An empty url or "0" opens the top-level category screen; any other value is passed
        	// on as the category id.
        	if(TextUtil.isNullString(url) || "0".equals(url)){
        		Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("TYPE", "2");
                context.startActivity(intent);
        	}else {
        	    Logger.info("LockDeepLink>>>开始跳转分类页面");
        	    Intent intent = new Intent(context, CategoryDetailActivity.class);
                intent.putExtra("ACTION_TYPE", TextUtil.intToString(actionType));
                intent.putExtra("CAT_ID", url);
                intent.putExtra("CAT_NAME",name);
                context.startActivity(intent);
			}
        } else if (actionType == 6) {
            openCommunityPage(context, name, url);
        } else if (actionType == 8) {
            // The intent is built on the application context but started from the caller's
            // context. parseInt throws on a non-numeric id; from handleDeepLink the outer catch
            // absorbs this, but from trackBannerClick it reaches the caller.
            Intent intent = new Intent(BaseApplication.getContext(), StoreDetailActivity.class);
            intent.putExtra("storeId", Integer.parseInt(url));
            context.startActivity(intent);
        } else if (actionType == 9) {
            // A positive numeric id opens that order, and anything else opens the order list.
            if (NumberUtil.toInteger(url) > 0) {
                Intent intent = new Intent(BaseApplication.getContext(), OrderDetailNewActivity.class);
                intent.putExtra("ORDER_ID", url);
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, OrderListActivity.class));
            }
        } else if (actionType == 7) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else if (actionType == 10) {
            // 优惠券
            context.startActivity(new Intent(context, MyCouponsActivity.class));
        } else if (actionType == 11) {
            // 购物车
            context.startActivity(new Intent(context, CartActivity.class));
        } else if (actionType == 12) {
            // 心愿单
            context.startActivity(new Intent(context, WishListActivity.class));
        } else if (actionType == 13) {
            // For type 13 the url value is sent as a category name, not an id.
            Intent intent = new Intent(BaseApplication.getContext(), VmCategoryActivity.class);
            intent.putExtra("CAT_NAME", url);
            intent.putExtra("title", name);
            context.startActivity(intent);
        }else if (actionType == 14) {
            // For type 14 the url value is sent as the id.
            Intent intent = new Intent(BaseApplication.getContext(), SubjectActivity.class);
            intent.putExtra("CAT_ID", url);
            intent.putExtra("title", name);
            context.startActivity(intent);
		}
    }

    /**
     * value is either "type,id" or a bare type. For example, "2,abc" opens review abc, "4" opens
     * the topic list, and "1" with no id falls through to the community home. An empty value or
     * any unmatched case also ends at the community home.
     */
    public static void openCommunityPage(Context context, String title, String value) {
        if (!TextUtil.isEmpty(value)) {
            int type = -1;
            String special_id = "";
            if (value.contains(",")) {
                String[] valueCommunity = value.split(",");
                if (valueCommunity != null && valueCommunity.length == 2) {
                    type = NumberUtil.toInteger(valueCommunity[0]);
                    special_id = valueCommunity[1];
                }
            }
            // Reached for a bare number such as "4", or when the "type,id" form did not split into
            // exactly two parts.
            if (type == -1) {
                type = NumberUtil.toInteger(value);
            }
            // 1 用户, 2 评论, 3 话题, 4 话题列表
            switch (type) {
                case 1:
                    if (!StringUtil.isEmpty(special_id)) {
                        Intent intent = new Intent(context, MyStyleActivity.class);
                        intent.putExtra("USER_ID", special_id);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                        return;
                    }
                    break;
                case 2:
                    if (!StringUtil.isEmpty(special_id)) {
                        Intent intent = new Intent(context, CommunityReviewDetailActivity.class);
                        intent.putExtra("REVIEW_ID", special_id);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                        return;
                    }
                    break;
                case 3:
                    if (!StringUtil.isEmpty(special_id)) {
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("topicId", special_id);
                        context.startActivity(intent);
                        return;
                    }
                    break;
                case 4:
                    context.startActivity(new Intent(context, TopicsActivity.class));
                    return;
            }
        }
        context.startActivity(new Intent(context, CommunityHomeActivity.class));
    }

    /**
     * A null bean returns before any tracking or navigation.
     */
    public static void trackBannerClick(Activity fragmentActivity, BannerType type, String title, int position, BannerBean bean) {
        if (bean == null) {
            return;
        }
        String action = "";
        // Banner types not listed here leave action empty, so their default position name is just
        // the number.
        switch (type) {
            case HomeBanner_BIG_BANNER:
                action = "Home - Rolling Banner Tab" + " - P";
                break;
            case HomeBanner_ACTIVE_BANNER:
                action = "Home - Activity Banner Tab" + " - P";
                break;
            case HomeBanner_FIXED_THRESS_BANNER:
                action = "Home - Small Banner Tab" + " - Left";
                break;
            case HomeBanner_SPECIAL_BANNER:
                action = "Home - Session Banner Tab" + " - P";
                break;
            case CateBanner:
                action = "CateBanner - P";
                break;
            case CommunityBanner:
                action = "CommunityBanner - P";
                break;
            case SplashBanner:
                action = "Launch Ad - P";
                break;
            case HomeBanner_NEW_USER_BANNER:
                action = "Home - New User Banner Tab" + " - P";
                break;
        }

        int is_share = bean.getIs_share();
        String shareUrl = bean.getShare_link();
        String shareImageUrl = bean.getShare_img();
        int actionType = bean.getActionType();
        String bannerUrl=bean.getUrl();
        String bannerName=bean.getName();
        String shareTitle = bean.getShare_title();
        String shareDoc = bean.getShare_doc();

        String mName = title + " - " + bean.getName();
        String positionName;
        // Positions are 1-based in the analytics labels.
        int viewIndex = position + 1;
        // 按枚举序号区分位置名称
        switch (type.ordinal()) {
            case 2:
                if (viewIndex == 1) {
                    positionName = "Home - Small Banner Tab" + " - Left" + viewIndex;
                } else {
                    positionName = "Home - Small Banner Tab" + " - Right" + viewIndex;
                }
                break;
            case 8:
            	positionName = "Home - Fashion Gallery Banner One" + " - " + viewIndex;
				break;
			case 9:
				positionName = "Home - Fashion Gallery Banner Two" + " - " + viewIndex;
				break;
			case 10:
				positionName = "Home - Fashion Gallery Banner Third" + " - " + viewIndex;
				break;
			case 11:
				positionName = "Home - Fashion Gallery Banner Fourth" + " - " + viewIndex;
				break;
			case 12:
				positionName = "Home - Fashion Gallery Banner Five" + " - " + viewIndex;
				break;
            default:
                // For example, the action "Home - Rolling Banner Tab - P" at position 0 gives
                // "Home - Rolling Banner Tab - P1".
                positionName = action + viewIndex;
                break;
        }
        // The promotion id is the action type as text, and the creative is the banner's link.
        Promotion promotion = new Promotion().setId(actionType + "").setName(mName)
                .setCreative(bannerUrl).setPosition(positionName);
        GoogleAnalyticsHelper.getInstance().sendPromotionClick(fragmentActivity, promotion);
        Uri uri=Uri.parse(bannerUrl);
        String scheme = uri.getScheme();

        // App-scheme links go through handleDeepLink, which reads everything from the link's query
        // and ignores the bean's share fields. Any other link uses the bean's action type, name
        // and share settings directly.
        if ("talvaRa".equalsIgnoreCase(scheme) || "yoshopapp".equalsIgnoreCase(scheme) || "android-app".equalsIgnoreCase(scheme)) {
            DeepLinkHandler.handleDeepLink(fragmentActivity, uri, null);
        } else {
            startActionActivity(fragmentActivity, actionType, bannerName,
                    bannerUrl, "", is_share, shareUrl, shareImageUrl, "", shareTitle, shareDoc);
        }
    }
}
