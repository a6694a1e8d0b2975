/*
 * Implements FragmentComponent by wiring presenters into screens by hand, in the style of a Dagger
 * component. A Builder collects a FragmentModule and an AppComponent, and build() refuses to
 * proceed unless both are present. The constructor's initialize step then stores the AppComponent
 * as the single source for every presenter. Each public inject overload forwards to a private
 * helper. That helper constructs one or more new presenters from the AppComponent and attaches
 * them: through PresenterBinder for the primary presenter, and through a per-screen injector class
 * for any extra one. No presenter is cached, so no two inject calls or screens share a presenter
 * object.
 */
package com.talvara.di.component;

import android.app.Activity;

import com.fenvatec.library.view.dialog.base.PresenterInjector;
import com.fenvatec.library.view.base.PresenterBinder;
import com.talvara.inject.provider.FragmentActivityProvider;
import com.talvara.inject.provider.FragmentModule;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.dialog.VerifySmsDialog;
import com.talvara.view.fragment.community.CommunityHomeFragment;
import com.talvara.view.fragment.community.FavesFragment;
import com.talvara.view.fragment.community.FavesFragmentInjector;
import com.talvara.view.fragment.community.FollowListFragment;
import com.talvara.view.fragment.community.GoodsSelectFragment;
import com.talvara.view.fragment.community.PopularFragment;
import com.talvara.view.fragment.community.PopularFragmentInjector;
import com.talvara.view.fragment.community.ReviewLikesFragment;
import com.talvara.view.fragment.community.SuggestedUsersFragment;
import com.talvara.view.fragment.community.TopicPostsFragment;
import com.talvara.view.fragment.community.TopicPostsFragmentInjector;
import com.talvara.view.fragment.community.TopicsFragment;
import com.talvara.view.fragment.community.UserLikesFragment;
import com.talvara.view.fragment.community.UserLikesFragmentBinder;
import com.talvara.view.fragment.community.UserShowsFragment;
import com.talvara.view.fragment.community.UserShowsFragmentInjector;
import com.talvara.view.fragment.home.HomeChannelFragment;
import com.talvara.view.fragment.home.HomeFragment;
import com.talvara.view.fragment.message.CouponMessageFragment;
import com.talvara.view.fragment.message.MessageIndexFragment;
import com.talvara.view.fragment.message.OrderMessageFragment;
import com.talvara.view.fragment.message.PromotionMessageFragment;
import com.talvara.view.fragment.system.BrowserFragment;
import com.talvara.view.fragment.system.FeedbackFragment;
import com.talvara.view.fragment.system.FeedbackFragmentInjector;
import com.talvara.view.fragment.system.SettingsFragment;
import com.talvara.view.fragment.user.LoginFragment;
import com.talvara.view.fragment.user.MyAccountFragment;
import com.talvara.view.fragment.user.MyCouponsFragment;
import com.talvara.view.fragment.user.RegisterFragment;
import com.talvara.view.fragment.user.SelectCouponsFragment;
import com.talvara.view.fragment.user.ThirdLoginMembersInjector;
import com.talvara.view.fragment.user.TrackingInformationFragment;
import com.talvara.view.fragment.user.WishListFragment;
import com.talvara.view.fragment.user.WishListFragmentInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances exist only through Builder.build(), which has already confirmed that both builder
 * fields are non-null. The constructor therefore never receives a missing AppComponent.
 */
public final class FragmentComponentImpl implements FragmentComponent {
  /**
   * Wrapped in DoubleCheck, so the activity is obtained from the underlying provider at most once
   * per component, on the first get(). The same object is returned on every later get().
   */
  private Provider<Activity> activityProvider;
  /**
   * Supplies the repository component, app module and net component passed to every presenter
   * constructor. It is assigned once in initialize and read by each create method.
   */
  private AppComponent dependencies;

  /**
   * Private so that construction must go through Builder.build() and its null checks.
   */
  private FragmentComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every create method builds a new presenter from the same three AppComponent getters, in the
   * same order: repository component, app module, net component. Each getter result passes through
   * Preconditions.checkNotNull, so a null from any getter throws NullPointerException with the
   * given message before the presenter constructor runs. Nothing is memoized, so two calls yield
   * two distinct presenters.
   */
  private CommunityPresenter createCommunityPresenter() {
    return new CommunityPresenter(Preconditions.checkNotNull(dependencies.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getAppModule(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Called by more helpers than any other create method. For example, injectFavesFragment calls it
   * once alongside createCommunityPresenter, giving that fragment two independent presenters from
   * six getter calls.
   */
  private UserPresenter createUserPresenter() {
    return new UserPresenter(Preconditions.checkNotNull(dependencies.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getAppModule(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  private ProductPresenter createProductPresenter() {
    return new ProductPresenter(Preconditions.checkNotNull(dependencies.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getAppModule(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  private SystemPresenter createSystemPresenter() {
    return new SystemPresenter(Preconditions.checkNotNull(dependencies.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getAppModule(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Used as a secondary presenter for login, register and the wish list, and as the only presenter
   * of the SMS dialog.
   */
  private CartPresenter createCartPresenter() {
    return new CartPresenter(Preconditions.checkNotNull(dependencies.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getAppModule(), "Cannot return null from a non-@Nullable component method"),Preconditions.checkNotNull(dependencies.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Runs exactly once, from the constructor, so both fields are set before any inject call can
   * reach the create methods.
   */
  private void initialize(final Builder builder) {
    // FragmentActivityProvider.create reads builder.activityModule, which build() has already
    // checked is non-null.
    this.activityProvider = DoubleCheck.provider(FragmentActivityProvider.create(builder.activityModule));
    this.dependencies = builder.appComponent;
  }

  /**
   * Delegates to injectHomeFragment, whose parameter is UserLikesFragment. Throughout this class,
   * follow each helper's parameter type rather than its name to see which presenters a screen
   * receives.
   */
  @Override
  public void inject(UserLikesFragment fragment) {
    injectHomeFragment(fragment);
  }

  @Override
  public void inject(ReviewLikesFragment fragment) {
    injectReviewLikesFragment(fragment);
  }

  @Override
  public void inject(FollowListFragment fragment) {
    injectFollowListFragment(fragment);
  }

  @Override
  public void inject(UserShowsFragment fragment) {
    // Delegates to injectHomeDetailFragment, the helper that takes a UserShowsFragment.
    injectHomeDetailFragment(fragment);
  }

  @Override
  public void inject(BrowserFragment fragment) {
    injectBrowserFragment(fragment);
  }

  @Override
  public void inject(HomeFragment fragment) {
    injectHomeRootFragment(fragment);
  }

  @Override
  public void inject(CommunityHomeFragment fragment) {
    injectCommunityHomeFragment(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(FeedbackFragment fragment) {
    injectFeedbackFragment(fragment);
  }

  @Override
  public void inject(HomeChannelFragment fragment) {
    injectHomeChannelFragment(fragment);
  }

  @Override
  public void inject(MyCouponsFragment fragment) {
    injectMyCouponsFragment(fragment);
  }

  @Override
  public void inject(SelectCouponsFragment fragment) {
    injectSelectCouponsFragment(fragment);
  }

  @Override
  public void inject(FavesFragment fragment) {
    injectFavesFragment(fragment);
  }

  @Override
  public void inject(PopularFragment fragment) {
    injectPopularFragment(fragment);
  }

  @Override
  public void inject(LoginFragment fragment) {
    injectLoginFragment(fragment);
  }

  @Override
  public void inject(RegisterFragment fragment) {
    injectRegisterFragment(fragment);
  }

  /**
   * Delegates to injectUserProfileFragment, the helper that takes a WishListFragment.
   */
  @Override
  public void inject(WishListFragment fragment) {
    injectUserProfileFragment(fragment);
  }

  @Override
  public void inject(MyAccountFragment fragment) {
    injectMyAccountFragment(fragment);
  }

  @Override
  public void inject(TopicsFragment fragment) {
    // Delegates to injectHomeSearchFragment, the helper that takes a TopicsFragment. The next two
    // overloads likewise route to injectHomeCategoryFragment and injectHomeBannerFragment by
    // parameter type.
    injectHomeSearchFragment(fragment);
  }

  @Override
  public void inject(TopicPostsFragment fragment) {
    injectHomeCategoryFragment(fragment);
  }

  @Override
  public void inject(SuggestedUsersFragment fragment) {
    injectHomeBannerFragment(fragment);
  }

  @Override
  public void inject(MessageIndexFragment fragment) {
    injectMessageIndexFragment(fragment);
  }

  @Override
  public void inject(PromotionMessageFragment fragment) {
    injectPromotionMessageFragment(fragment);
  }

  @Override
  public void inject(CouponMessageFragment fragment) {
    injectCouponMessageFragment(fragment);
  }

  @Override
  public void inject(OrderMessageFragment fragment) {
    injectOrderMessageFragment(fragment);
  }

  @Override
  public void inject(TrackingInformationFragment fragment) {
    injectTrackingInformationFragment(fragment);
  }

  @Override
  public void inject(GoodsSelectFragment fragment) {
    injectGoodsSelectFragment(fragment);
  }

  @Override
  public void inject(VerifySmsDialog dialog) {
    injectDialogView(dialog);
  }

  /**
   * Binds a community presenter as the primary one, then a separate user presenter through
   * UserLikesFragmentBinder. The two are distinct objects built from the same AppComponent.
   */
  private UserLikesFragment injectHomeFragment(UserLikesFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    UserLikesFragmentBinder.setPresenter(instance, createUserPresenter());
    return instance;
  }

  private ReviewLikesFragment injectReviewLikesFragment(ReviewLikesFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    return instance;
  }

  private FollowListFragment injectFollowListFragment(FollowListFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    return instance;
  }

  /**
   * Follows the same two-presenter pattern as injectHomeFragment, but the user presenter goes
   * through UserShowsFragmentInjector.
   */
  private UserShowsFragment injectHomeDetailFragment(UserShowsFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    UserShowsFragmentInjector.injectPresenter(instance, createUserPresenter());
    return instance;
  }

  private BrowserFragment injectBrowserFragment(BrowserFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  /**
   * Both home screens, this one and HomeChannelFragment, take a product presenter as their only
   * presenter.
   */
  private HomeFragment injectHomeRootFragment(HomeFragment instance) {
    PresenterBinder.bindPresenter(instance, createProductPresenter());
    return instance;
  }

  private CommunityHomeFragment injectCommunityHomeFragment(CommunityHomeFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  /**
   * Settings takes a system presenter and nothing else.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    PresenterBinder.bindPresenter(instance, createSystemPresenter());
    return instance;
  }

  /**
   * Feedback gets a system presenter as its primary presenter and a user presenter through
   * FeedbackFragmentInjector.
   */
  private FeedbackFragment injectFeedbackFragment(FeedbackFragment instance) {
    PresenterBinder.bindPresenter(instance, createSystemPresenter());
    FeedbackFragmentInjector.injectPresenter(instance, createUserPresenter());
    return instance;
  }

  private HomeChannelFragment injectHomeChannelFragment(HomeChannelFragment instance) {
    PresenterBinder.bindPresenter(instance, createProductPresenter());
    return instance;
  }

  private MyCouponsFragment injectMyCouponsFragment(MyCouponsFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  private SelectCouponsFragment injectSelectCouponsFragment(SelectCouponsFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  /**
   * The primary community presenter is bound first, then the user presenter through
   * FavesFragmentInjector. The result is two presenters from six null-checked getter calls.
   */
  private FavesFragment injectFavesFragment(FavesFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    FavesFragmentInjector.injectPresenter(instance, createUserPresenter());
    return instance;
  }

  /**
   * The second presenter goes through a method named injectUserPresenter rather than
   * injectPresenter. Each per-screen injector class exposes its own method names.
   */
  private PopularFragment injectPopularFragment(PopularFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    PopularFragmentInjector.injectUserPresenter(instance, createUserPresenter());
    return instance;
  }

  /**
   * Builds three presenters: one primary, and two through ThirdLoginMembersInjector. The cart
   * presenter fills the account slot and the system presenter fills the channel slot. That comes
   * to nine AppComponent getter calls, each null-checked, for one login screen.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    ThirdLoginMembersInjector.injectAccountPresenter(instance, createCartPresenter());
    ThirdLoginMembersInjector.injectChannelPresenter(instance, createSystemPresenter());
    return instance;
  }

  /**
   * Uses exactly the same wiring as injectLoginFragment, so register shares the
   * ThirdLoginMembersInjector slots and their presenter types.
   */
  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    ThirdLoginMembersInjector.injectAccountPresenter(instance, createCartPresenter());
    ThirdLoginMembersInjector.injectChannelPresenter(instance, createSystemPresenter());
    return instance;
  }

  /**
   * The wish list receives three presenters: a user presenter as its primary, a product presenter,
   * and a cart presenter in the slot that WishListFragmentInjector names the data manager.
   */
  private WishListFragment injectUserProfileFragment(WishListFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    WishListFragmentInjector.injectProductPresenter(instance, createProductPresenter());
    WishListFragmentInjector.injectDataManager(instance, createCartPresenter());
    return instance;
  }

  private MyAccountFragment injectMyAccountFragment(MyAccountFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  /**
   * Topics, suggested users and goods selection each take a single community presenter.
   */
  private TopicsFragment injectHomeSearchFragment(TopicsFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    return instance;
  }

  /**
   * Pairs a community presenter with a user presenter set through TopicPostsFragmentInjector.
   */
  private TopicPostsFragment injectHomeCategoryFragment(TopicPostsFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    TopicPostsFragmentInjector.injectPresenter(instance, createUserPresenter());
    return instance;
  }

  private SuggestedUsersFragment injectHomeBannerFragment(SuggestedUsersFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    return instance;
  }

  /**
   * Each message screen, and the tracking information screen below, takes a single user presenter.
   */
  private MessageIndexFragment injectMessageIndexFragment(MessageIndexFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  private PromotionMessageFragment injectPromotionMessageFragment(
      PromotionMessageFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  private CouponMessageFragment injectCouponMessageFragment(CouponMessageFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  private OrderMessageFragment injectOrderMessageFragment(OrderMessageFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  private TrackingInformationFragment injectTrackingInformationFragment(
      TrackingInformationFragment instance) {
    PresenterBinder.bindPresenter(instance, createUserPresenter());
    return instance;
  }

  private GoodsSelectFragment injectGoodsSelectFragment(GoodsSelectFragment instance) {
    PresenterBinder.bindPresenter(instance, createCommunityPresenter());
    return instance;
  }

  /**
   * The dialog is not bound through PresenterBinder. Its only presenter, a cart presenter, is set
   * through PresenterInjector from the library's dialog base package.
   */
  private VerifySmsDialog injectDialogView(VerifySmsDialog instance) {
    PresenterInjector.setPresenter(instance, createCartPresenter());
    return instance;
  }

  /**
   * Collects both required inputs. The setters can be called in any order, and a later call
   * overwrites an earlier value.
   */
  public static final class Builder {
    private FragmentModule activityModule;
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Checks the module first, so if neither input is set the exception names FragmentModule.
     * Returns the interface type, so callers see only FragmentComponent.
     */
    public FragmentComponent build() {
      if(activityModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if(appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FragmentComponentImpl(this);
    }

    /**
     * Rejects null immediately via checkNotNull. A null here throws NullPointerException at once
     * instead of IllegalStateException later from build().
     */
    public Builder activityModule(FragmentModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Same immediate null rejection as activityModule. This value becomes the dependencies field
     * that every create method reads.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
