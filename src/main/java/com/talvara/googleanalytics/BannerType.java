package com.talvara.googleanalytics;

/**
 * Banner slots reported by PromotionReporter. Constants with no case there get an empty position
 * prefix, so their positions are bare numbers such as "1", "2".
 */
public enum BannerType {
	HomeBanner_BIG_BANNER,//首页大广告位
	HomeBanner_ACTIVE_BANNER,//首页活动广告
	HomeBanner_FIXED_THRESS_BANNER//首页定位活动广告
	,HomeBanner_SPECIAL_BANNER//首页专场广告
	,CateBanner,SplashBanner,CommunityBanner,HomeBanner_NEW_USER_BANNER//首页优惠券广告
	,HomeBanner_FIRST_HOUSE_BANNER//小房子楼层位置_1
	,HomeBanner_SECONDE_HOUSE_BANNER//小房子楼层位置_2
	,HomeBanner_THIRD_HOUSE_BANNER//小房子楼层位置_3
	,HomeBanner_FOURTH_HOUSE_BANNER//小房子楼层位置_4
	,HomeBanner_FIFTH_HOUSE_BANNER//小房子楼层位置_5
	,HomeBanner_POST_PRODUCTS_BANNER//出货专场楼层位置
	,HomeBanner_EIGHT_HOUSE_BANNER//小房子楼层位置
	,HomeBanner_EIGHT_DOUBLE_HOUSE_BANNER//小房子楼层位置
	,HomeBanner_SPIKE//天天抢购秒杀
	,HomeBanner_SPIKE_HEADER //天天抢购秒杀左边横幅 (搜索按钮左边)
	,HomeBanner_SLIDE_HEADER //首页顶部可滑动的
	,HomeBanner_SPIKE_SLIDE //天天抢购秒杀左边可滑动的横幅
	,HomeBanner_SLIDE_SCROLL //首页顶部滚动的
	,HomeBanner_MAIN_FLOAT//首页右侧浮窗
	,SubjectBanner //浏览历史
}
