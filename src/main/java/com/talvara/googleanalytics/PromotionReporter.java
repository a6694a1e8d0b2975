/*
 * Turns a list of banners into Google Analytics ecommerce Promotion objects and sends them with a
 * screen view through GoogleAnalyticsHelper. Each banner's id, name and creative come straight
 * from its fields. Its position label depends on the BannerType and the banner's place in the
 * list. Exceptions are printed and swallowed, so reporting never breaks the calling screen.
 */
package com.talvara.googleanalytics;

import android.content.Context;

import com.google.android.gms.analytics.ecommerce.Promotion;
import com.talvara.bean.product.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class PromotionReporter {
	public static void reportBannerPromotions(Context mContext, BannerType bannerType, String imgBaseUrl, String screenName, List<BannerBean> mBannerBeanList) {
		// A null or empty list sends nothing, not even the screen view.
		if (mBannerBeanList == null || mBannerBeanList.size() <= 0) {
			return;
		}
		try {
			String positionPrefix = "";

			// Types not listed here keep an empty prefix, so their default position is just the
			// 1-based number, for example "3".
			switch (bannerType) {
				case HomeBanner_FIXED_THRESS_BANNER:
					positionPrefix = "Home - Small Banner Tab - Left";
					break;
				case HomeBanner_BIG_BANNER:
					positionPrefix = "Home - Rolling Banner Tab - P";
					break;
				case HomeBanner_ACTIVE_BANNER:
					positionPrefix = "Home - Activity Banner Tab - P";
					break;
				case HomeBanner_SPECIAL_BANNER:
					positionPrefix = "Home - Session Banner Tab - P";
					break;
				case CateBanner:
					positionPrefix = "CateBanner - P";
					break;
				case CommunityBanner:
					positionPrefix = "CommunityBanner - P";
					break;
				case SplashBanner:
					positionPrefix = "Launch Ad - P";
					break;
			}

			List<Promotion> promotions = new ArrayList<Promotion>();
			int index = 0;
			for (int i = 0; i < mBannerBeanList.size(); i++) {
				BannerBean item = mBannerBeanList.get(i);
				// index is incremented before use, so it equals i + 1. The first banner is 1.
				index += 1;
				Promotion promotion = new Promotion();
				// The numeric action type is turned into a string, because the id is set as text.
				promotion.setId(item.getActionType() + "");
				promotion.setName(imgBaseUrl + item.getName());
				promotion.setCreative(item.getUrl());
				switch (bannerType) {
					case HomeBanner_FIXED_THRESS_BANNER:
						if (index == 1) {
							// The first banner becomes "Left1"; later ones become "Right2",
							// "Right3", and so on. The number keeps counting across both sides.
							promotion.setPosition("Home - Small Banner Tab - Left" + index);
						} else {
							promotion.setPosition("Home - Small Banner Tab - Right" + index);
						}
						break;
					case HomeBanner_FIRST_HOUSE_BANNER:
						// The house banner types use fixed labels with i + 1 and never use
						// positionPrefix.
						promotion.setPosition("Home - Fashion Gallery Banner One - " + (i + 1));
						break;
					case HomeBanner_SECONDE_HOUSE_BANNER:
						promotion.setPosition("Home - Fashion Gallery Banner Two - " + (i + 1));
						break;
					case HomeBanner_THIRD_HOUSE_BANNER:
						promotion.setPosition("Home - Fashion Gallery Banner Third - " + (i + 1));
						break;
					case HomeBanner_FOURTH_HOUSE_BANNER:
						promotion.setPosition("Home - Fashion Gallery Banner Fourth - " + (i + 1));
						break;
					case HomeBanner_FIFTH_HOUSE_BANNER:
						promotion.setPosition("Home - Fashion Gallery Banner Five - " + (i + 1));
						break;
					default:
						promotion.setPosition(positionPrefix + index);
				}
				promotions.add(promotion);
			}

			// With a null context the promotions are built but not sent.
			if (mContext != null) {
				GoogleAnalyticsHelper.getInstance().sendPromotionScreenView(mContext, screenName, promotions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
