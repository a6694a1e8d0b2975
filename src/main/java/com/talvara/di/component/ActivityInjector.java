/*
 * Declares a separate inject method for each activity type whose dependencies are filled in, 31 in
 * all. Every method returns void, so an implementation can act only on the activity it is given.
 * Java picks the overload at compile time from the argument's static type, so a call with this
 * inside an activity resolves to that activity's own method.
 */
package com.talvara.di.component;

import com.talvara.moudel.payment.SOAPayActivity;
import com.talvara.moudel.product.ProductSearchActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.community.AddItemsActivity;
import com.talvara.view.activity.community.AddMoreFriendsActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.CommunityWriteReviewActivity;
import com.talvara.view.activity.community.ContactsActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.activity.payments.PayPalActivity;
import com.talvara.view.activity.payments.WebCollectActivity;
import com.talvara.view.activity.payments.WesternUnionActivity;
import com.talvara.view.activity.payments.WorldPayActivity;
import com.talvara.view.activity.product.ProductReviewsActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.system.NotificationSettingActivity;
import com.talvara.view.activity.system.NotificationsGuideActivity;
import com.talvara.view.activity.system.SelectExchangesActivity;
import com.talvara.view.activity.system.SplashActivity;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.ChangePasswordActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;
import com.talvara.view.activity.user.EditProfileActivity;
import com.talvara.view.activity.user.MyReviewActivity;
import com.talvara.view.activity.user.PayOrderSuccessActivity;
import com.talvara.view.activity.user.SelectCountryActivity;
import com.talvara.view.activity.user.ShippingInfoActivity;
import com.talvara.view.activity.user.WriteReviewActivity;

/**
 * Each parameter type may appear only once, because two inject methods with the same parameter
 * type would clash at compile time. A new screen that needs injection needs its own method here.
 */
public interface ActivityInjector {
    void inject(SOAPayActivity activity);

    void inject(ProductSearchActivity activity);

    /**
     * A value typed only as a plain Activity matches none of these methods and will not compile,
     * so callers must pass the concrete class.
     */
    void inject(MainActivity activity);

    void inject(AddItemsActivity activity);

    void inject(AddMoreFriendsActivity activity);

    void inject(CommunityHomeActivity activity);

    void inject(CommunityReviewDetailActivity activity);

    void inject(CommunityWriteReviewActivity activity);

    void inject(ContactsActivity activity);

    void inject(MyStyleActivity activity);

    void inject(TopicDetailActivity activity);

    /**
     * These payment screens share a package, but each still needs its own method, because
     * overloads match on class, not on package.
     */
    void inject(PayPalActivity activity);

    void inject(WebCollectActivity activity);

    void inject(WesternUnionActivity activity);

    void inject(WorldPayActivity activity);

    void inject(ProductReviewsActivity activity);

    void inject(StoreDetailActivity activity);

    void inject(NotificationSettingActivity activity);

    void inject(NotificationsGuideActivity activity);

    void inject(SelectExchangesActivity activity);

    void inject(SplashActivity activity);

    void inject(AddAddressActivity activity);

    void inject(AddressActivity activity);

    void inject(ChangePasswordActivity activity);

    void inject(ChoosePhotoActivity activity);

    void inject(EditProfileActivity activity);

    void inject(MyReviewActivity activity);

    void inject(PayOrderSuccessActivity activity);

    void inject(SelectCountryActivity activity);

    void inject(ShippingInfoActivity activity);

    void inject(WriteReviewActivity activity);
}
