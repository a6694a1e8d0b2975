/*
 * Builds a fixed lookup table that tells EventBus which handler methods each screen class
 * declares, so registering those classes does not need an annotation scan. The static initializer
 * fills one shared HashMap through putIndex, one entry per subscriber class, each listing a method
 * name, the event type it takes and, where given, the thread it runs on. After class loading the
 * map is only read, by getSubscriberInfo, which EventBus calls with a class and which yields that
 * class's entry or null. Each listed name and event type must match a real method on that class,
 * because EventBus looks the method up by exactly that pair.
 */
package com.talvara.event;

import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.message.Event;
import com.talvara.enums.TypeMenuItem;
import com.talvara.event.community.CommunityFollowMessageEvent;
import com.talvara.event.community.CommunityHomeDataEvent;
import com.talvara.event.community.CommunityHomePositionEvent;
import com.talvara.event.community.CommunityIdEvent;
import com.talvara.event.community.CommunityRefreshEvent;
import com.talvara.event.community.LikeEvent;
import com.talvara.event.location.CitySelectedEvent;
import com.talvara.event.location.CountrySelectedEvent;
import com.talvara.event.location.CountryUpdateEvent;
import com.talvara.event.location.LocationResetEvent;
import com.talvara.event.location.ProvinceSelectedEvent;
import com.talvara.event.message.CountEvent;
import com.talvara.event.message.IndexEvent;
import com.talvara.event.message.MessageListEvent;
import com.talvara.event.profile.GenderEvent;
import com.talvara.event.user.UserLoginEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserStatusEvent;
import com.talvara.event.user.UserUpdateEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus subscriber index, mapping each subscriber class to its subscriber methods. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object, so a subclass, or a class with the same simple name in
     * another package, has no entry unless it is added on its own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled only here, during class initialization; putIndex is private and called from
        // nowhere else, so the map never changes once the class has loaded.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every handler in this entry runs on the Android main thread, so it may touch views. Each
        // of the four event types reaches a different method: a posted HomeShowEvent goes to
        // homeShowEvent, a NetworkStatus value to onNetworkConnectionEvent, and so on.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.home.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("homeShowEvent", HomeShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeExchange", EventExchangeCurrent.class, ThreadMode.MAIN),
        }));

        // Takes the library Event type; under EventBus's default event inheritance, posts of Event
        // subclasses also reach this onMessageEvent.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.user.WishListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.message.MessageDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        // An entry with no ThreadMode, such as onLoginSuccessEvent here, defaults to POSTING and
        // runs on whatever thread called post. The other six handlers of this fragment are
        // switched to the main thread.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.PopularFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onWriteSuccessMessageEvent", CommunityRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyReviewMessageEvent", CommunityIdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.order.OrderListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
        }));

        // Lists the same five handlers as UserLikesFragment and UserShowsFragment, in another
        // order, with the same threads. Order in the array does not decide which handler gets an
        // event, because each one is matched by its event type.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.FavesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyReviewMessageEvent", CommunityIdEvent.class, ThreadMode.MAIN),
        }));

        // Receives MessageCountEvent, whose count and message fields are final and fixed when the
        // event is built.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.message.MessageIndexFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageCountChangeEvent", MessageCountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.user.WishListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExchangeEvent", EventExchangeCurrent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWishEvent", Event.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.community.CommunityHomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
        }));

        // SubjectActivity, StoreDetailActivity, CategoryActivity, VmCategoryActivity and
        // ProductDetailFragment each list only onMessageEvent taking CartCountChangeEvent.
        // MainActivity has an onMessageEvent of the same name among its other handlers.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.categroy.SubjectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", CartCountChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.UserLikesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyReviewMessageEvent", CommunityIdEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.order.OrderListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        // The handler is looked up by the literal name SelectCouponEvent with a TitleCheckedEvent
        // parameter, so renaming the method or changing its parameter type requires the same
        // change here. The CurrentAddressEvent it also handles carries one address string.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.order.CheckoutFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("SelectCouponEvent", TitleCheckedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModifyCurrentAddressEvent", CurrentAddressEvent.class, ThreadMode.MAIN),
        }));

        // This is the sole handler for LoginActivity, and with no ThreadMode it runs on the thread
        // that posted the UserUpdateEvent.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.user.LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.TopicPostsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onWriteSuccessMessageEvent", CommunityRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyReviewMessageEvent", CommunityIdEvent.class, ThreadMode.MAIN),
        }));

        // onLoginSuccessEvent and onShareEvent carry no ThreadMode and run on the posting thread,
        // while onMessageEvent is moved to the main thread.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.system.BrowserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onShareEvent", ShareEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.community.CommunityReviewDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.product.StoreDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", CartCountChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.categroy.activity.CategoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", CartCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // MainActivity also lists onDeeplinkJump for UriEvent. When both classes are registered, a
        // single UriEvent post reaches each of them.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.product.SearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeeplinkJump", UriEvent.class, ThreadMode.MAIN),
        }));

        // GenderEvent also reaches onChangeGenderEvent in view.fragment.home.HomeFragment, so a
        // single post updates both screens while both are registered.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.categroy.fragment.CategoryListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangeGenderEvent", GenderEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.user.MyCouponsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.categroy.VmCategoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", CartCountChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.product.ProductSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
        }));

        // onEditProfileEvent takes UserLoginEvent and onLoginSuccessEvent takes UserUpdateEvent.
        // Both have no ThreadMode and run on the posting thread; the other three handlers run on
        // the main thread.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.user.MyAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditProfileEvent", UserLoginEvent.class),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppCouponUnreadNum", UserStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", IndexEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.product.ProductGridFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExchangeRateChanged", EventExchangeCurrent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.UserShowsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyReviewMessageEvent", CommunityIdEvent.class, ThreadMode.MAIN),
        }));

        // Same method name and event type as the HomeFragment, CartFragment and SettingsFragment
        // entries, so one EventExchangeCurrent post reaches every one of these that is registered.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.product.ProductListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeExchange", EventExchangeCurrent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.FollowListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
        }));

        // Each location pick arrives as its own type: CitySelectedEvent, ProvinceSelectedEvent and
        // CountryUpdateEvent. CountrySelectedEvent is a different type, handled only by
        // view.fragment.home.HomeFragment.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.user.AddAddressActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCitySelect", CitySelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStateSelect", ProvinceSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCountrySelect", CountryUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.ReviewLikesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeMessageEvent", LikeEvent.class, ThreadMode.MAIN),
        }));

        // The simple name matches com.talvara.moudel.home.HomeFragment above, but the two classes
        // are separate keys with separate handler lists.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.home.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeGenderEvent", GenderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelRefreshEvent", LocationResetEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCountrySelect", CountrySelectedEvent.class, ThreadMode.MAIN),
        }));

        // onMessageEvent here takes CommunityHomePositionEvent. CommunityHomeFragment's
        // onMessageEvent takes CommunityHomeDataEvent, so the shared method name does not link the
        // two screens.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.community.MyStyleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", CommunityHomePositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowMessageEvent", CommunityFollowMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWriteSuccessMessageEvent", CommunityRefreshEvent.class, ThreadMode.MAIN),
        }));

        // Here onLoginSuccessEvent takes MenuItemSelectedEvent, so a posted UserUpdateEvent does
        // not reach this fragment at all.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.cart.CartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", MenuItemSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeExchange", EventExchangeCurrent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.community.CommunityHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWriteSuccessMessageEvent", CommunityRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", CommunityHomeDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        // onMessageErrorEvent is matched by its CountEvent parameter; a MessageListEvent post goes
        // to onMessageEvent instead.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.message.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", MessageListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageErrorEvent", CountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.product.ProductDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", CartCountChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.system.SettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeExchange", EventExchangeCurrent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.talvara.view.fragment.home.HomeChannelFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExchangeRateChanged", EventExchangeCurrent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
        }));

        // The two onMessageEvent entries are overloads that differ only in parameter type. Posting
        // a CartCountChangeEvent calls the one taking CartCountChangeEvent, and posting an Event
        // calls the other. All nine handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", CartCountChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeMenuItem", TypeMenuItem.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeeplinkJump", UriEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEditProfileEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBackToHome", MenuItemSwitchEvent.class, ThreadMode.MAIN),
        }));

        // RefreshReviewedEvent carries the reviewedCount set when the event is built.
        putIndex(new SimpleSubscriberInfo(com.talvara.moudel.order.GoodsReviewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetworkConnectionEvent", NetworkStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshReviewedEvent", RefreshReviewedEvent.class, ThreadMode.MAIN),
        }));

        // Because lookups use the exact class, a registering subclass of OldBaseActivity gets this
        // entry only when EventBus moves up that subclass's class chain and asks for
        // OldBaseActivity itself.
        putIndex(new SimpleSubscriberInfo(com.talvara.view.activity.base.OldBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Event.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the map by the class the info object reports, so a second call for the same class would
     * replace the earlier entry and drop its handler list.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class it inspects when a subscriber registers. A class with no
     * entry yields null, and EventBus then looks for that class's handlers by reflection over its
     * Subscribe annotations.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // HashMap.get gives null for a class never passed to putIndex, such as a screen added
        // without a matching entry in the static block.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
