/*
 * Declares one injection entry point per screen type, so a caller can hand a newly created
 * fragment, or the SMS verification dialog, to the component and have its presenters attached. The
 * overloads differ only in parameter type, so the target is chosen at compile time from the
 * argument's static type. A reference typed as a common base class matches none of them and will
 * not compile.
 */
package com.talvara.di.component;

import com.talvara.view.dialog.VerifySmsDialog;
import com.talvara.view.fragment.community.CommunityHomeFragment;
import com.talvara.view.fragment.community.FavesFragment;
import com.talvara.view.fragment.community.FollowListFragment;
import com.talvara.view.fragment.community.GoodsSelectFragment;
import com.talvara.view.fragment.community.PopularFragment;
import com.talvara.view.fragment.community.ReviewLikesFragment;
import com.talvara.view.fragment.community.SuggestedUsersFragment;
import com.talvara.view.fragment.community.TopicPostsFragment;
import com.talvara.view.fragment.community.TopicsFragment;
import com.talvara.view.fragment.community.UserLikesFragment;
import com.talvara.view.fragment.community.UserShowsFragment;
import com.talvara.view.fragment.home.HomeChannelFragment;
import com.talvara.view.fragment.home.HomeFragment;
import com.talvara.view.fragment.message.CouponMessageFragment;
import com.talvara.view.fragment.message.MessageIndexFragment;
import com.talvara.view.fragment.message.OrderMessageFragment;
import com.talvara.view.fragment.message.PromotionMessageFragment;
import com.talvara.view.fragment.system.BrowserFragment;
import com.talvara.view.fragment.system.FeedbackFragment;
import com.talvara.view.fragment.system.SettingsFragment;
import com.talvara.view.fragment.user.LoginFragment;
import com.talvara.view.fragment.user.MyAccountFragment;
import com.talvara.view.fragment.user.MyCouponsFragment;
import com.talvara.view.fragment.user.RegisterFragment;
import com.talvara.view.fragment.user.SelectCouponsFragment;
import com.talvara.view.fragment.user.TrackingInformationFragment;
import com.talvara.view.fragment.user.WishListFragment;

/**
 * Implemented by FragmentComponentImpl. Adding a screen means adding an overload here and a
 * matching override there, because the implementing class must provide every method declared in
 * this interface.
 */
public interface FragmentComponent {
    void inject(UserLikesFragment fragment);

    void inject(ReviewLikesFragment fragment);

    void inject(FollowListFragment fragment);

    void inject(UserShowsFragment fragment);

    void inject(PopularFragment fragment);

    void inject(SuggestedUsersFragment fragment);

    void inject(TopicPostsFragment fragment);

    void inject(TopicsFragment fragment);

    void inject(CommunityHomeFragment fragment);

    void inject(FavesFragment fragment);

    void inject(GoodsSelectFragment fragment);

    void inject(FeedbackFragment fragment);

    void inject(BrowserFragment fragment);

    void inject(SettingsFragment fragment);

    void inject(HomeFragment fragment);

    void inject(HomeChannelFragment fragment);

    void inject(MyCouponsFragment fragment);

    void inject(SelectCouponsFragment fragment);

    /**
     * The dialog goes through the same overload set as the fragments. Its implementation attaches
     * the presenter through a dialog-specific injector instead of the fragment binder.
     */
    void inject(VerifySmsDialog fragment);

    void inject(LoginFragment fragment);

    void inject(WishListFragment fragment);

    void inject(MyAccountFragment fragment);

    void inject(RegisterFragment fragment);

    /**
     * The full package name refers to the same class as the import above, so this is an ordinary
     * overload like the rest.
     */
    void inject(com.talvara.view.fragment.message.MessageIndexFragment fragment);

    void inject(PromotionMessageFragment fragment);

    void inject(CouponMessageFragment fragment);

    void inject(OrderMessageFragment fragment);

    void inject(TrackingInformationFragment fragment);
}
