/*
 * Presenter for the account, address, coupon, wish, points, message and tracking screens. Each
 * public method builds or takes a request, calls a remote service from apiFactory, and routes
 * success or failure to the view callbacks it targets. Views are attached through the setters
 * before a call, and detachView clears all of them. Most calls pass through two RxHelper
 * transformers, the second turning an HttpResponse<T> stream into its T payload, and hand the
 * result to addSubscription. checkCountryUpdate instead subscribes through ApiClient with explicit
 * schedulers, and loadLocalImages reads the media store through the inner MediaQuery handler.
 */
package com.talvara.presenter.user;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.contract.DataView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.request.LoginRequest;
import com.talvara.bean.request.SignUpRequest;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.request.message.MessageIndexRequest;
import com.talvara.bean.request.message.MessageListRequest;
import com.talvara.bean.request.message.MessageStatusRequest;
import com.talvara.bean.request.user.AddressRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.request.user.MyCouponsRequest;
import com.talvara.bean.request.user.ProfileRequest;
import com.talvara.bean.request.user.SelectCouponsRequest;
import com.talvara.bean.request.user.ThirdLoginRequest;
import com.talvara.bean.request.user.TrackingInfoRequest;
import com.talvara.bean.request.user.UserInfoRequest;
import com.talvara.bean.request.user.WishesRequest;
import com.talvara.bean.response.message.CouponsMessageListResponse;
import com.talvara.bean.response.message.MessageIndexResponse;
import com.talvara.bean.response.message.OrderMessageListResponse;
import com.talvara.bean.response.message.PromotionMessageListResponse;
import com.talvara.bean.response.user.CheckFacebookIdResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.bean.response.user.MapResponse;
import com.talvara.bean.response.user.WishesResponse;
import com.talvara.bean.system.UpdateCountryBean;
import com.talvara.bean.user.AddressBean;
import com.talvara.bean.user.MyCouponsBean;
import com.talvara.bean.user.SelectCouponsBean;
import com.talvara.bean.user.TrackingInfoBean;
import com.talvara.bean.user.UserBean;
import com.talvara.config.WebUrls;
import com.talvara.json.ApiServiceFactory;
import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.local.PreferencesImpl;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.RxHelper;
import com.talvara.view.marker.RefreshView;
import com.talvara.view.simple.SimpleView;
import com.talvara.view.startup.StartupView;
import com.talvara.view.user.AddressListView;
import com.talvara.view.user.CouponListView;
import com.talvara.view.user.CouponsView;
import com.talvara.view.user.PointsView;
import com.talvara.view.user.SelectCouponView;
import com.talvara.view.user.UserCenterView;
import com.talvara.view.user.UserInfoView;
import com.talvara.view.user.WishView;
import com.talvara.view.fragment.user.LoginFragment;
import com.talvara.view.fragment.user.RegisterFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Besides the shared view field, which most callbacks use for state and result reporting, the
 * presenter keeps one typed reference per screen interface. A callback reaches a screen only when
 * its field is non-null at the moment the response arrives.
 */
public final class UserPresenter extends ApiPresenterBase {
    private StartupView mainView;
    /**
     * Receives updateUserInfo from the login calls; it is written by both setLoginFragment and
     * setRegisterFragment, so whichever setter ran last decides which fragment gets the user.
     */
    private UserInfoView loginView;
    private SimpleView messageStatusView;
    /**
     * No setter in this class writes it; removeWish refreshes it only when it is non-null.
     */
    private RefreshView wishRefreshView;
    private UserCenterView addressView;
    /**
     * Although typed as CouponListView, it holds the LoginFragment passed to setLoginFragment, and
     * checkCountryUpdate uses it only when profileView is null.
     */
    private CouponListView countryView;
    /**
     * Holds the RegisterFragment from setRegisterFragment; signUp reports new users through it,
     * and checkCountryUpdate prefers it over countryView.
     */
    private AddressListView profileView;
    private CouponsView couponsView;
    private SelectCouponView selectCouponsView;
    private PointsView pointsView;
    private WishView wishView;

    /**
     * Injection entry point; all three collaborators go straight to ApiPresenterBase, which owns
     * apiFactory and the shared view.
     */
    @Inject
    public UserPresenter(AppPreferences appPrefs,
                         ApiServiceFactory apiFactory, DbManager dbManager) {
        super(appPrefs, apiFactory, dbManager);
    }

    /**
     * For callers without injection: reuses the preferences and database singletons and creates a
     * fresh ApiServiceFactory.
     */
    public UserPresenter() {
        this(PreferencesImpl.getInstance(), new ApiServiceFactory(), DbManager.getInstance());
    }

    public void setMainView(StartupView mainView) {
        this.mainView = mainView;
    }

    public void setSimpleView(SimpleView messageStatusView) {
        this.messageStatusView = messageStatusView;
    }

    /**
     * One fragment is stored under two interfaces, so the country check and the login callbacks
     * reach the same object. profileView is left untouched, so a register fragment set earlier
     * still takes priority in checkCountryUpdate.
     */
    public void setLoginFragment(LoginFragment view) {
        this.countryView = view;
        this.loginView = view;
    }

    public void setCouponsView(CouponsView view) {
        this.couponsView = view;
    }

    public void setAddressView(UserCenterView view) {
        this.addressView = view;
    }

    /**
     * Like setLoginFragment, this overwrites loginView; countryView keeps any login fragment set
     * before, but checkCountryUpdate will now pick this fragment first.
     */
    public void setRegisterFragment(RegisterFragment view) {
        this.profileView = view;
        this.loginView = view;
    }

    public void setPointsView(PointsView view) {
        this.pointsView = view;
    }

    public void setSelectCouponsView(SelectCouponView selectCouponsView) {
        this.selectCouponsView = selectCouponsView;
    }

    public void setWishView(WishView wishView) {
        this.wishView = wishView;
    }

    /**
     * On success, state 11 is hidden on the shared view and the user is stamped with login type
     * "Normal" before loginView gets it; on failure, the message is logged, state 11 is hidden and
     * the message goes to view.onFailure.
     */
    public void loginNormal(final LoginRequest request) {
        addSubscription(apiFactory.goodsService().login(request)
                .compose(RxHelper.<HttpResponse<UserBean>>ioMainTransformer())
                .compose(RxHelper.<UserBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        if (view != null) {
                            view.hideState(11);
                        }
                        if (loginView != null) {
                            userBean.setLoginType("Normal");
                            loginView.updateUserInfo(userBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Logger.debug(message);
                        if (view != null) {
                            view.hideState(11);
                            view.onFailure(message);
                        }
                    }
                })));
    }

    /**
     * The login type is copied from request.getType(), which is why the request is captured by the
     * callback and must stay effectively final. State 11 is hidden on success; a user also ends
     * state 19, the e-mail prompt, before it reaches loginView.
     */
    public void loginThirdParty(ThirdLoginRequest request) {
        addSubscription(
                apiFactory.goodsService().apiLogin(request)
                        .compose(RxHelper.<HttpResponse<UserBean>>ioMainTransformer())
                        .compose(RxHelper.<UserBean>dataTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<UserBean>() {
                            @Override
                            public void onSuccess(UserBean userBean) {
                                // Success is handled only while loginView is attached; without it
                                // neither state is hidden and the user is dropped.
                                if (loginView != null) {
                                    view.hideState(11);
                                    if (userBean != null) {
                                        view.hideState(19);
                                       userBean.setLoginType(request.getType());
                                        loginView.updateUserInfo(userBean);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                if (view != null) {
                                    view.hideState(11);
                                    view.onFailure(message);
                                }
                            }
                        })));
    }

    /**
     * Success does not touch the shared view: the stamped user goes to both profileView methods,
     * so state 11 stays for the register screen to handle. Failure always hides state 11, then
     * code 201 passes the server message to onFailure and 204 shows the already-registered string;
     * any other code shows nothing more.
     */
    public void signUp(SignUpRequest signUpRequest) {
        addSubscription(apiFactory.goodsService().signUp(signUpRequest)
                .compose(RxHelper.<HttpResponse<UserBean>>ioMainTransformer())
                .compose(RxHelper.<UserBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        if (profileView != null) {
                            userBean.setLoginType("Normal");
                            profileView.updateUserInfo(userBean);
                            profileView.showUserInfo(userBean);
                        }
                        Logger.info("注册成功");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.hideState(11);
                            switch (code) {
                                case 201:
                                    Logger.info(message);
                                    view.onFailure(message);
                                    break;
                                case 204:
                                    view.showMessageResId(R.string.user_email_registered);
                                    break;
                            }
                        }
                    }
                })));
    }

    /**
     * Sends the address as the single "email" field of a forgotPassword request. Success replaces
     * state 11 with state 13. Failure hides state 11 and shows a message only for code 201; other
     * codes end silently.
     */
    public void checkEmail(String email) {
        addSubscription(apiFactory.goodsService().forgotPassword(new BaseRequest().put("email", email))
                .compose(RxHelper.<HttpResponse<String>>ioMainTransformer())
                .compose(RxHelper.<String>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (view != null) {
                            view.hideState(11);
                            view.showState(13);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.hideState(11);
                            switch (code) {
                                case 201:
                                    view.showMessageResId(R.string.user_email_not_registered);
                                    break;
                            }
                        }
                    }
                })));
    }

    /**
     * The id travels as the "id" field. If the response marks a known user, its result is stamped
     * "Facebook" and sent to loginView, leaving state 11 as it is. Otherwise state 11 is hidden
     * and loginView asks for a retry. A null response, or no loginView, leaves every state
     * unchanged.
     */
    public void checkFacebookId(String facebookId) {
        addSubscription(apiFactory.goodsService().checkFacebookId(new BaseRequest().put("id", facebookId))
                .compose(RxHelper.<HttpResponse<CheckFacebookIdResponse>>ioMainTransformer())
                .compose(RxHelper.<CheckFacebookIdResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<CheckFacebookIdResponse>() {
                    @Override
                    public void onSuccess(CheckFacebookIdResponse response) {
                        if (loginView != null) {
                            if (response != null) {
                                if (response.isUser()) {
                                    UserBean userBean = response.getResult();
                                    userBean.setLoginType("Facebook");
                                    loginView.updateUserInfo(userBean);
                                } else {
                                    view.hideState(11);
                                    loginView.showRetry();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.hideState(11);
                            view.onFailure(message);
                        }
                    }
                })));
    }

    /**
     * All three values go as separate fields of one BaseRequest. Success passes the server string
     * to onSuccess3 without hiding state 11, while failure hides it before reporting the message.
     */
    public void changePassword(String userId, String password, String newPassword) {
        BaseRequest request = new BaseRequest();
        request.put("user_id", userId);
        request.put("old_password", password);
        request.put("new_password", newPassword);

        addSubscription(apiFactory.goodsService()
                .changePassword(request)
                .compose(RxHelper.<HttpResponse<String>>ioMainTransformer())
                .compose(RxHelper.<String>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (view != null) {
                            view.onSuccess3(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.hideState(11);
                            view.onFailure(message);
                        }
                    }
                })));
    }

    /**
     * Unlike changePassword, both outcomes hide state 11 first; success hands the updated UserBean
     * to onSuccess3.
     */
    public void updateProfile(ProfileRequest request) {
        addSubscription(apiFactory.goodsService()
                .editProfile(request)
                .compose(RxHelper.<HttpResponse<UserBean>>ioMainTransformer())
                .compose(RxHelper.<UserBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        if (view != null) {
                            view.hideState(11);
                            view.onSuccess3(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.hideState(11);
                            view.onFailure(message);
                        }
                    }
                })));
    }

    /**
     * Errors go to onError2 with the server code intact, so the view can tell failure kinds apart;
     * no loading state is touched here.
     */
    public void loadWishes(@NonNull WishesRequest request) {
        addSubscription(apiFactory.goodsService()
                .listWishes(request)
                .compose(RxHelper.<HttpResponse<WishesResponse>>ioMainTransformer())
                .compose(RxHelper.<WishesResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<WishesResponse>() {
                    @Override
                    public void onSuccess(WishesResponse data) {
                        if (view != null) {
                            view.onSuccess3(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                    }
                })));
    }

    /**
     * Returns at once, with no request and no callback, when NetworkUtil reports no connection.
     * Otherwise the user, goods and wish ids go in one request. Success shows the server string on
     * wishView and then refreshes wishRefreshView if one is set; failure reaches only wishView.
     */
    public void removeWish(String userId, String goodsId, String wid) {
        if (!NetworkUtil.checkNetwork(MyApplication.getInstance(), true)) {
            return;
        }

        BaseRequest request = new BaseRequest();
        request.put("user_id", userId);
        request.put("goods_id", goodsId);
        request.put("wid", wid);

        addSubscription(apiFactory.goodsService()
                .deleteWish(request)
                .compose(RxHelper.<HttpResponse<String>>ioMainTransformer())
                .compose(RxHelper.<String>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        if (wishView != null) {
                            wishView.showWishMessage(data);
                        }

                        if (wishRefreshView != null) {
                            wishRefreshView.onRefresh();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (wishView != null) {
                            wishView.showWishError(code, message);
                        }
                    }
                })));
    }

    /**
     * Code 201 is kept apart from other failures: it only stops addressView's loading, with no
     * error on the shared view; every other code reaches onError2.
     */
    public void loadAddresses(String userId) {
        addSubscription(apiFactory.goodsService()
                .listAddresses(new BaseRequest().put("user_id", userId))
                .compose(RxHelper.<HttpResponse<List<AddressBean>>>ioMainTransformer())
                .compose(RxHelper.<List<AddressBean>>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<List<AddressBean>>() {
                    @Override
                    public void onSuccess(List<AddressBean> addressBeans) {
                        if (view != null) {
                            view.onSuccess3(addressBeans);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (code == 201) {
                            if (addressView != null) {
                                addressView.hideLoading();
                            }
                        } else {
                            if (view != null) {
                                view.onError2(code, message);
                            }
                        }
                    }
                })));
    }

    /**
     * Success takes "address_id" out of the response result, which must be a Map for the cast to
     * hold, and passes only that value to onSuccess3, not the whole response.
     */
    public void saveAddress(AddressRequest request) {
        addSubscription(apiFactory.goodsService()
                .addAddress(request)
                .compose(RxHelper.<HttpResponse<MapResponse>>ioMainTransformer())
                .compose(RxHelper.<MapResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MapResponse>() {
                    @Override
                    public void onSuccess(MapResponse data) {
                        if (view != null) {
                            view.onSuccess3(((Map) data.getResult()).get("address_id"));
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                        Logger.info(message);
                    }
                })));
    }

    /**
     * Success needs addressView: with it, state 14 is hidden on the shared view (if present) and
     * addressView shows its empty state; without it, nothing happens. Failure passes 14 to
     * showCount and the server code and message to showUserCenterError.
     */
    public void deleteAddress(String userId, String addressId) {
        BaseRequest request = new BaseRequest();
        request.put("address_id", addressId);
        request.put("user_id", userId);

        addSubscription(apiFactory.goodsService()
                .deleteAddress(request)
                .compose(RxHelper.<HttpResponse<MapResponse>>ioMainTransformer())
                .compose(RxHelper.<MapResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MapResponse>() {
                    @Override
                    public void onSuccess(MapResponse data) {
                        if (addressView != null) {
                            if (view != null) {
                                view.hideState(14);
                            }
                            addressView.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (addressView != null) {
                            addressView.showCount(14);
                            addressView.showUserCenterError(code, message);
                        }
                    }
                })));
    }

    /**
     * Same result handling as saveAddress: only the "address_id" entry of the result Map reaches
     * onSuccess3.
     */
    public void updateAddress(AddressRequest request) {
        addSubscription(apiFactory.goodsService()
                .editAddress(request)
                .compose(RxHelper.<HttpResponse<MapResponse>>ioMainTransformer())
                .compose(RxHelper.<MapResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MapResponse>() {
                    @Override
                    public void onSuccess(MapResponse data) {
                        if (view != null) {
                            view.onSuccess3(((Map) data.getResult()).get("address_id"));
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                    }
                })));
    }

    /**
     * The coupon list and the failure code both go to couponsView; the message is dropped, and
     * nothing reaches the shared view.
     */
    public void loadMyCoupons(MyCouponsRequest request) {
        addSubscription(apiFactory.goodsService()
                .getMyCoupons(request)
                .compose(RxHelper.<HttpResponse<List<MyCouponsBean>>>ioMainTransformer())
                .compose(RxHelper.<List<MyCouponsBean>>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<List<MyCouponsBean>>() {
                    @Override
                    public void onSuccess(List<MyCouponsBean> data) {
                        if (couponsView != null) {
                            couponsView.showCoupons(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (couponsView != null) {
                            couponsView.showCouponCount(code);
                        }
                    }
                })));
    }

    /**
     * The selection result goes to showSelectedCoupon, and a failure code goes to showCouponIndex
     * with its message dropped.
     */
    public void loadSelectCoupons(SelectCouponsRequest request) {
        addSubscription(apiFactory.goodsService()
                .selectCoupons(request)
                .compose(RxHelper.<HttpResponse<SelectCouponsBean>>ioMainTransformer())
                .compose(RxHelper.<SelectCouponsBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<SelectCouponsBean>() {
                    @Override
                    public void onSuccess(SelectCouponsBean data) {
                        if (selectCouponsView != null) {
                            selectCouponsView.showSelectedCoupon(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (selectCouponsView != null) {
                            selectCouponsView.showCouponIndex(code);
                        }
                    }
                })));
    }

    /**
     * A null payload is not treated as success: it is sent through this callback's own onFailure
     * with code -1 and the request_failed string, so the view sees one error path for both cases.
     */
    public void loadTrackingInfo(TrackingInfoRequest request) {
        addSubscription(apiFactory.goodsService()
                .getTrackingInfo(request)
                .compose(RxHelper.<HttpResponse<List<TrackingInfoBean>>>ioMainTransformer())
                .compose(RxHelper.<List<TrackingInfoBean>>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<List<TrackingInfoBean>>() {
                    @Override
                    public void onSuccess(List<TrackingInfoBean> data) {
                        if (view != null) {
                            if (data != null) {
                                view.onSuccess3(data);
                            } else {
                                onFailure(-1, ResourceUtil.getString(R.string.request_failed));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                    }
                })));
    }

    /**
     * Starts an async query of external-storage images that reads only the DATA column, newest
     * modification date first. Token 0 and the null cookie are not read by MediaQuery.
     * AsyncQueryHandler posts onQueryComplete to the thread that created it, which therefore needs
     * a Looper. The query is not passed to addSubscription.
     */
    public void loadLocalImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        MediaQuery mediaQuery = new MediaQuery(MyApplication.getInstance().getContentResolver());
        mediaQuery.startQuery(0, null, uri, new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    /**
     * Reports only to mainView: the user on success, and on failure a logged message plus
     * hideLoading, with no error text shown.
     */
    public void loadUserInfo(UserInfoRequest request) {
        addSubscription(apiFactory.goodsService()
                .getUserInfo(request)
                .compose(RxHelper.<HttpResponse<UserBean>>ioMainTransformer())
                .compose(RxHelper.<UserBean>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        if (mainView != null) {
                            mainView.showUser(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Logger.debug(message);
                        if (mainView != null) {
                            mainView.hideLoading();
                        }
                    }
                })));
    }

    /**
     * Points data and failure message both go to pointsView; without it the response is dropped.
     */
    public void loadAllPoints(GetAllPointsRequest request) {
        addSubscription(apiFactory.goodsService()
                .getAllPoints(request)
                .compose(RxHelper.<HttpResponse<GetAllPointsResponse>>ioMainTransformer())
                .compose(RxHelper.<GetAllPointsResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<GetAllPointsResponse>() {
                    @Override
                    public void onSuccess(GetAllPointsResponse data) {
                        if (pointsView != null) {
                            pointsView.showPoints(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (pointsView != null) {
                            pointsView.showPointsMessage(message);
                        }
                    }
                })));
    }

    /**
     * The argument is appended after "hits/?" unchanged, so it must already be an encoded query
     * string: "a=1&b=2" gives webBaseUrl + "hits/?a=1&b=2". The plain String stream goes through
     * responseTransformer instead of dataTransformer, and both outcomes are only logged.
     */
    public void uploadHitsData(String url) {
        String baseUrl = WebUrls.webBaseUrl + "hits/?";
        String hitsUlr = baseUrl + url;
        addSubscription(apiFactory.analyticsService().getUrl(hitsUlr)
                .compose(RxHelper.<String>ioMainTransformer())
                .compose(RxHelper.<String>responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String responseString) {
                        Logger.log("pat", "上传hits数据 succeed ,responseString-->" + responseString);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Logger.log("pat", "上传hits数据 failed,message-->" + message);
                    }
                })));
    }

    /**
     * mainView takes priority and gets only the unread count, or 0 on failure; the shared view
     * gets the full response or the error only when mainView is null. Both cases are exclusive per
     * response.
     */
    public void loadMessageIndex(MessageIndexRequest request) {
        addSubscription(apiFactory.goodsService()
                .getMessageIndex(request)
                .compose(RxHelper.<HttpResponse<MessageIndexResponse>>ioMainTransformer())
                .compose(RxHelper.<MessageIndexResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<MessageIndexResponse>() {
                    @Override
                    public void onSuccess(MessageIndexResponse messageIndexResponse) {
                        if (mainView != null) {
                            mainView.showCode(messageIndexResponse.getUnread_msg_count());
                        } else {
                            if (view != null) {
                                view.onSuccess3(messageIndexResponse);
                            }
                        }
                        Logger.debug("onMessageCount>>>>>>>>>>>>>>iMainView != null:" + (mainView != null) + ",messageIndexResponse:" + messageIndexResponse);

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (mainView != null) {
                            mainView.showCode(0);
                        } else {
                            if (view != null) {
                                view.onError2(code, message);
                            }
                        }
                    }
                })));
    }

    /**
     * Coupon, promotion and order messages share this pattern: the typed list response goes to
     * onSuccess3 and errors to onError2 with the code kept.
     */
    public void loadCouponsMessages(MessageListRequest request) {
        addSubscription(apiFactory.goodsService()
                .getCouponMessages(request)
                .compose(RxHelper.<HttpResponse<CouponsMessageListResponse>>ioMainTransformer())
                .compose(RxHelper.<CouponsMessageListResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<CouponsMessageListResponse>() {
                    @Override
                    public void onSuccess(CouponsMessageListResponse data) {
                        if (view != null) {
                            view.onSuccess3(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                    }
                })));
    }

    /**
     * Same routing as loadCouponsMessages, for the promotion list endpoint.
     */
    public void loadPromotionMessages(MessageListRequest request) {
        addSubscription(apiFactory.goodsService()
                .getPromotionMessages(request)
                .compose(RxHelper.<HttpResponse<PromotionMessageListResponse>>ioMainTransformer())
                .compose(RxHelper.<PromotionMessageListResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<PromotionMessageListResponse>() {
                    @Override
                    public void onSuccess(PromotionMessageListResponse data) {
                        if (view != null) {
                            view.onSuccess3(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                    }
                })));
    }

    /**
     * Same routing as loadCouponsMessages, for the order list endpoint.
     */
    public void loadOrderMessages(MessageListRequest request) {
        addSubscription(apiFactory.goodsService()
                .getOrderMessages(request)
                .compose(RxHelper.<HttpResponse<OrderMessageListResponse>>ioMainTransformer())
                .compose(RxHelper.<OrderMessageListResponse>dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<OrderMessageListResponse>() {
                    @Override
                    public void onSuccess(OrderMessageListResponse data) {
                        if (view != null) {
                            view.onSuccess3(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.onError2(code, message);
                        }
                    }
                })));
    }

    /**
     * The raw HttpResponse is kept, with responseTransformer instead of dataTransformer, so
     * listeners see the whole envelope. Unlike loadMessageIndex, messageStatusView and mainView
     * are both notified when both are set.
     */
    public void updateMessageStatus(MessageStatusRequest request) {
        addSubscription(apiFactory.goodsService()
                .updateMessageStatus(request)
                .compose(RxHelper.<HttpResponse>ioMainTransformer())
                .compose(RxHelper.responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {

                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (messageStatusView != null) {
                            messageStatusView.showSimpleResult(response);
                        }
                        if (mainView != null) {
                            mainView.showStartupResult(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (messageStatusView != null) {
                            messageStatusView.showSimpleError(code, message);
                        }
                        if (mainView != null) {
                            mainView.showStartupError(code, message);
                        }
                    }
                })));
    }

    /**
     * Goes through ApiClient's common API with explicit io and main-thread schedulers, and the
     * subscription is not passed to addSubscription. The caller's type is handed unchanged to
     * showRange.
     */
    public void checkCountryUpdate(Context context, final int type) {
        RequestParam param = new RequestParam();

        param.put("code", "");
        ApiClient.getCommonApi().checkCountry(param.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<UpdateCountryBean>>(context, false, UpdateCountryBean.class) {
                    @Override
                    public void onSuccess(NetResult<UpdateCountryBean> result) {
                        // A response without isSuccess is ignored, with no callback to any view;
                        // otherwise profileView is preferred and countryView is used only when
                        // profileView is null.
                        if (result.isSuccess()) {
                            UpdateCountryBean countryBean = result.result;
                            if (profileView != null) {
                                profileView.showRange(countryBean.alert, type);
                            } else {
                                if (countryView != null) {
                                    countryView.showRange(countryBean.alert, type);
                                }
                            }
                        }
                    }

                    // super.onError runs first so ResultObserver's own error handling is kept,
                    // then state 11 is hidden on the shared view if present.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.hideState(11);
                        }
                    }
                });
    }

    /**
     * After the base class detaches, all eleven screen references are cleared, so callbacks that
     * check these fields skip their updates for responses that arrive later.
     */
    @Override
    public void detachView() {
        super.detachView();
        addressView = null;
        countryView = null;
        profileView = null;
        loginView = null;
        wishRefreshView = null;
        mainView = null;
        couponsView = null;
        selectCouponsView = null;
        pointsView = null;
        wishView = null;
        messageStatusView = null;
    }

    /**
     * Non-static so onQueryComplete can reach the presenter's shared view. Each instance wraps the
     * ContentResolver passed in by loadLocalImages.
     */
    private class MediaQuery extends AsyncQueryHandler {

        MediaQuery(ContentResolver cr) {
            super(cr);
        }

        /**
         * Collects each row's file path in cursor order, newest first, then closes the cursor. A
         * null cursor still sends an empty list to onSuccess3, so the caller always gets a list
         * while the shared view is attached.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            List<String> imgList = new ArrayList<>();

            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A new cursor sits before its first row; this keeps it there, so the moveToNext
                // loop starts at row 0 and reads every row exactly once.
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    imgList.add(cursor.getString(dataIndex));
                }
                cursor.close();
            }
            if (view != null) {
                view.onSuccess3(imgList);
            }
        }
    }
}
