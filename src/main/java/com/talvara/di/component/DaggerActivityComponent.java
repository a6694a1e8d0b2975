/*
 * Wires presenters into activities: each public inject overload forwards the activity to a private
 * injectActivity overload of the same type, which builds one or more presenters and attaches them
 * through PresenterBinder and, for a few screens, through an extra per-activity injector helper.
 * Every presenter factory method constructs a new presenter from three dependencies read off the
 * AppComponent given to the builder, so no presenter object is shared between activities or
 * between the presenter slots of one activity. An instance exists only after
 * ActivityComponentBuilder has received both an ActivityModule and an AppComponent and build has
 * run initialize.
 */
package com.talvara.di.component;

import android.app.Activity;

import com.fenvatec.library.view.activity.base.PresenterBinder;
import com.talvara.inject.provider.ActivityModule;
import com.talvara.inject.provider.ActivityProvider;
import com.talvara.moudel.payment.SOAPayActivity;
import com.talvara.moudel.product.ProductSearchActivity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.MainActivityInjector;
import com.talvara.view.activity.community.AddItemsActivity;
import com.talvara.view.activity.community.AddMoreFriendsActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.CommunityWriteReviewActivity;
import com.talvara.view.activity.community.ContactsActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.community.ReviewDetailFieldSetter;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.activity.payments.PayPalActivity;
import com.talvara.view.activity.payments.WebCollectActivity;
import com.talvara.view.activity.payments.WesternUnionActivity;
import com.talvara.view.activity.payments.WorldPayActivity;
import com.talvara.view.activity.product.ProductReviewsActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.product.StoreDetailInjector;
import com.talvara.view.activity.system.NotificationSettingActivity;
import com.talvara.view.activity.system.NotificationsGuideActivity;
import com.talvara.view.activity.system.SelectExchangesActivity;
import com.talvara.view.activity.system.SplashActivity;
import com.talvara.view.activity.system.SplashActivityInjector;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddAddressActivityInjector;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.ChangePasswordActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;
import com.talvara.view.activity.user.EditProfileActivity;
import com.talvara.view.activity.user.MyReviewActivity;
import com.talvara.view.activity.user.MyReviewActivityInjector;
import com.talvara.view.activity.user.PayOrderSuccessActivity;
import com.talvara.view.activity.user.PayOrderSuccessActivityInjector;
import com.talvara.view.activity.user.SelectCountryActivity;
import com.talvara.view.activity.user.ShippingInfoActivity;
import com.talvara.view.activity.user.WriteReviewActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityInjector {
  /**
   * Source of all three presenter constructor arguments; assigned once in initialize from the
   * builder, whose build method has already rejected a missing value, and read again on every
   * presenter construction.
   */
  private AppComponent appComponent;

  private Provider<Activity> activityProvider;

  /**
   * Builds a fresh CartPresenter on every call by asking appComponent for its three dependencies
   * each time; if any getter returns null, checkNotNull throws a NullPointerException with the
   * given message before the constructor runs. The argument order of repository component, app
   * module, then net component is the same in all five presenter factories.
   */
  private CartPresenter paymentPresenter() {
    return new CartPresenter(
        Preconditions.checkNotNull(appComponent.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getAppModule(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same construction as paymentPresenter, for ProductPresenter; called from the product reviews,
   * main, splash, product search and store detail wiring.
   */
  private ProductPresenter productPresenter() {
    return new ProductPresenter(
        Preconditions.checkNotNull(appComponent.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getAppModule(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Called from twelve injectActivity overloads, more than any other factory here, including once
   * as the second presenter of CommunityReviewDetailActivity.
   */
  private UserPresenter userPresenter() {
    return new UserPresenter(
        Preconditions.checkNotNull(appComponent.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getAppModule(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Used only as the bound presenter of community screens; never passed through one of the extra
   * injector helpers.
   */
  private CommunityPresenter communityPresenter() {
    return new CommunityPresenter(
        Preconditions.checkNotNull(appComponent.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getAppModule(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Serves both as the bound presenter of system screens and as the second presenter of
   * MainActivity, MyReviewActivity and AddAddressActivity.
   */
  private SystemPresenter systemPresenter() {
    return new SystemPresenter(
        Preconditions.checkNotNull(appComponent.getRepositoryComponent(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getAppModule(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.getNetComponent(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Reachable only from ActivityComponentBuilder.build, which has already checked that both inputs
   * are set.
   */
  private DaggerActivityComponent(ActivityComponentBuilder activityComponentbuilder) {
    initialize(activityComponentbuilder);
  }

  public static ActivityComponentBuilder builder() {
    return new ActivityComponentBuilder();
  }

  /**
   * Reads the builder's fields once; the component keeps its own reference to the app component,
   * so setter calls on the builder after build do not change an existing component.
   */
  private void initialize(final ActivityComponentBuilder builder) {
    this.activityProvider = DoubleCheck.provider(ActivityProvider.create(builder.activityModule));
    this.appComponent = builder.appComponent;
  }

  /**
   * Java picks the injectActivity overload from the static type of the argument, so a subclass
   * passed in as one of these types receives only the wiring of that type.
   */
  @Override
  public void inject(SOAPayActivity sOAPayActivity) {
    injectActivity(sOAPayActivity);
  }

  @Override
  public void inject(ProductReviewsActivity productReviewsActivity) {
    injectActivity(productReviewsActivity);
  }

  @Override
  public void inject(AddressActivity addressActivity) {
    injectActivity(addressActivity);
  }

  @Override
  public void inject(ChoosePhotoActivity choosePhotoActivity) {
    injectActivity(choosePhotoActivity);
  }

  @Override
  public void inject(CommunityReviewDetailActivity communityReviewDetailActivity) {
    injectActivity(communityReviewDetailActivity);
  }

  @Override
  public void inject(CommunityWriteReviewActivity communityWriteReviewActivity) {
    injectActivity(communityWriteReviewActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectActivity(mainActivity);
  }

  @Override
  public void inject(NotificationSettingActivity notificationSettingActivity) {
    injectActivity(notificationSettingActivity);
  }

  @Override
  public void inject(NotificationsGuideActivity notificationsGuideActivity) {
    injectActivity(notificationsGuideActivity);
  }

  @Override
  public void inject(MyStyleActivity myStyleActivity) {
    injectActivity(myStyleActivity);
  }

  @Override
  public void inject(CommunityHomeActivity communityHomeActivity) {
    injectActivity(communityHomeActivity);
  }

  @Override
  public void inject(SelectExchangesActivity selectExchangesActivity) {
    injectActivity(selectExchangesActivity);
  }

  @Override
  public void inject(ChangePasswordActivity changePasswordActivity) {
    injectActivity(changePasswordActivity);
  }

  @Override
  public void inject(EditProfileActivity editProfileActivity) {
    injectActivity(editProfileActivity);
  }

  @Override
  public void inject(MyReviewActivity myReviewActivity) {
    injectActivity(myReviewActivity);
  }

  @Override
  public void inject(SelectCountryActivity selectCountryActivity) {
    injectActivity(selectCountryActivity);
  }

  @Override
  public void inject(ShippingInfoActivity shippingInfoActivity) {
    injectActivity(shippingInfoActivity);
  }

  @Override
  public void inject(WriteReviewActivity writeReviewActivity) {
    injectActivity(writeReviewActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectActivity(splashActivity);
  }

  @Override
  public void inject(AddAddressActivity addAddressActivity) {
    injectActivity(addAddressActivity);
  }

  @Override
  public void inject(ProductSearchActivity productSearchActivity) {
    injectActivity(productSearchActivity);
  }

  @Override
  public void inject(StoreDetailActivity storeDetailActivity) {
    injectActivity(storeDetailActivity);
  }

  @Override
  public void inject(AddItemsActivity addItemsActivity) {
    injectActivity(addItemsActivity);
  }

  @Override
  public void inject(TopicDetailActivity topicDetailActivity) {
    injectActivity(topicDetailActivity);
  }

  @Override
  public void inject(ContactsActivity contactsActivity) {
    injectActivity(contactsActivity);
  }

  @Override
  public void inject(AddMoreFriendsActivity addMoreFriendsActivity) {
    injectActivity(addMoreFriendsActivity);
  }

  @Override
  public void inject(PayOrderSuccessActivity payOrderSuccessActivity) {
    injectActivity(payOrderSuccessActivity);
  }

  @Override
  public void inject(PayPalActivity payPalActivity) {
    injectActivity(payPalActivity);
  }

  @Override
  public void inject(WesternUnionActivity westernUnionActivity) {
    injectActivity(westernUnionActivity);
  }

  @Override
  public void inject(WorldPayActivity worldPayActivity) {
    injectActivity(worldPayActivity);
  }

  @Override
  public void inject(WebCollectActivity webCollectActivity) {
    injectActivity(webCollectActivity);
  }

  /**
   * Attaches a new CartPresenter as the activity's bound presenter; the returned instance is the
   * argument itself and inject ignores it.
   */
  private SOAPayActivity injectActivity(SOAPayActivity instance) {
    PresenterBinder.attachPresenter(instance, paymentPresenter());
    return instance;
  }
  
  private ProductReviewsActivity injectActivity(ProductReviewsActivity instance) {
    PresenterBinder.attachPresenter(instance, productPresenter());
    return instance;
  }
  
  private AddressActivity injectActivity(AddressActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  private ChoosePhotoActivity injectActivity(ChoosePhotoActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  /**
   * Two independent presenters are built by separate factory calls: the community presenter goes
   * through PresenterBinder and the user presenter through ReviewDetailFieldSetter.
   */
  private CommunityReviewDetailActivity injectActivity(CommunityReviewDetailActivity instance) {
    PresenterBinder.attachPresenter(instance, communityPresenter());
    ReviewDetailFieldSetter.setReviewData(instance, userPresenter());
    return instance;
  }
  
  private CommunityWriteReviewActivity injectActivity(CommunityWriteReviewActivity instance) {
    PresenterBinder.attachPresenter(instance, communityPresenter());
    return instance;
  }
  
  /**
   * Receives four presenters, one from each factory except communityPresenter; because each
   * factory call constructs anew, these four objects share only the dependencies returned by
   * appComponent. The user presenter is the one bound through PresenterBinder, and the other three
   * go through MainActivityInjector.
   */
  private MainActivity injectActivity(MainActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    MainActivityInjector.injectMainPresenter(instance, systemPresenter());
    MainActivityInjector.injectSessionPresenter(instance, productPresenter());
    MainActivityInjector.injectDataPresenter(instance, paymentPresenter());
    return instance;
  }
  
  private NotificationSettingActivity injectActivity(NotificationSettingActivity instance) {
    PresenterBinder.attachPresenter(instance, systemPresenter());
    return instance;
  }
  
  private NotificationsGuideActivity injectActivity(NotificationsGuideActivity instance) {
    PresenterBinder.attachPresenter(instance, systemPresenter());
    return instance;
  }
  
  private MyStyleActivity injectActivity(MyStyleActivity instance) {
    PresenterBinder.attachPresenter(instance, communityPresenter());
    return instance;
  }
  
  private CommunityHomeActivity injectActivity(CommunityHomeActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  private SelectExchangesActivity injectActivity(SelectExchangesActivity instance) {
    PresenterBinder.attachPresenter(instance, systemPresenter());
    return instance;
  }
  
  private ChangePasswordActivity injectActivity(ChangePasswordActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  private EditProfileActivity injectActivity(EditProfileActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  /**
   * Two presenters: the user presenter is bound as usual, and a separate SystemPresenter goes into
   * the activity through MyReviewActivityInjector.injectField.
   */
  private MyReviewActivity injectActivity(MyReviewActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    MyReviewActivityInjector.injectField(instance, systemPresenter());
    return instance;
  }
  
  private SelectCountryActivity injectActivity(SelectCountryActivity instance) {
    PresenterBinder.attachPresenter(instance, systemPresenter());
    return instance;
  }
  
  private ShippingInfoActivity injectActivity(ShippingInfoActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  private WriteReviewActivity injectActivity(WriteReviewActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  /**
   * The bound presenter is a SystemPresenter, while a separate ProductPresenter is handed over
   * through SplashActivityInjector.
   */
  private SplashActivity injectActivity(SplashActivity instance) {
    PresenterBinder.attachPresenter(instance, systemPresenter());
    SplashActivityInjector.injectPresenter(instance, productPresenter());
    return instance;
  }
  
  /**
   * Same pattern as MyReviewActivity: user presenter bound, SystemPresenter passed through the
   * activity's own injector helper.
   */
  private AddAddressActivity injectActivity(AddAddressActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    AddAddressActivityInjector.injectField(instance, systemPresenter());
    return instance;
  }
  
  private ProductSearchActivity injectActivity(ProductSearchActivity instance) {
    PresenterBinder.attachPresenter(instance, productPresenter());
    return instance;
  }
  
  /**
   * The product presenter is bound and a CartPresenter is passed through StoreDetailInjector,
   * giving the store screen both presenter types.
   */
  private StoreDetailActivity injectActivity(StoreDetailActivity instance) {
    PresenterBinder.attachPresenter(instance, productPresenter());
    StoreDetailInjector.inject(instance, paymentPresenter());
    return instance;
  }
  
  private AddItemsActivity injectActivity(AddItemsActivity instance) {
    PresenterBinder.attachPresenter(instance, communityPresenter());
    return instance;
  }
  
  private TopicDetailActivity injectActivity(TopicDetailActivity instance) {
    PresenterBinder.attachPresenter(instance, communityPresenter());
    return instance;
  }
  
  private ContactsActivity injectActivity(ContactsActivity instance) {
    PresenterBinder.attachPresenter(instance, userPresenter());
    return instance;
  }
  
  private AddMoreFriendsActivity injectActivity(AddMoreFriendsActivity instance) {
    PresenterBinder.attachPresenter(instance, communityPresenter());
    return instance;
  }
  
  /**
   * Here SystemPresenter is the bound presenter and CartPresenter goes through
   * PayOrderSuccessActivityInjector, the reverse of the payment screens that follow, where
   * CartPresenter is bound directly.
   */
  private PayOrderSuccessActivity injectActivity(PayOrderSuccessActivity instance) {
    PresenterBinder.attachPresenter(instance, systemPresenter());
    PayOrderSuccessActivityInjector.injectField(instance, paymentPresenter());
    return instance;
  }
  
  /**
   * PayPal, Western Union, WorldPay and WebCollect screens are wired identically, each with only a
   * new CartPresenter.
   */
  private PayPalActivity injectActivity(PayPalActivity instance) {
    PresenterBinder.attachPresenter(instance, paymentPresenter());
    return instance;
  }
  
  private WesternUnionActivity injectActivity(WesternUnionActivity instance) {
    PresenterBinder.attachPresenter(instance, paymentPresenter());
    return instance;
  }
  
  private WorldPayActivity injectActivity(WorldPayActivity instance) {
    PresenterBinder.attachPresenter(instance, paymentPresenter());
    return instance;
  }
  
  private WebCollectActivity injectActivity(WebCollectActivity instance) {
    PresenterBinder.attachPresenter(instance, paymentPresenter());
    return instance;
  }

  /**
   * Collects the two required inputs; the setters return the builder for chaining, may be called
   * in any order and more than once with the last value kept, and each build call creates a
   * separate component from the values set at that moment.
   */
  public static final class ActivityComponentBuilder {
    private ActivityModule activityModule;
    private AppComponent appComponent;

    private ActivityComponentBuilder() {
    }

    public ActivityInjector build() {
      // A missing module or app component is reported here as IllegalStateException naming the
      // type, rather than later as a NullPointerException during injection.
      if (activityModule == null) throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      if (appComponent == null) throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      return new DaggerActivityComponent(this);
    }

    /**
     * A null argument fails at once with NullPointerException from checkNotNull, so a field can be
     * null at build time only if its setter was never called.
     */
    public ActivityComponentBuilder setActivityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public ActivityComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
