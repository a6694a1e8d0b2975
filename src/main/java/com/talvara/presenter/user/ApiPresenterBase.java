/*
 * Base presenter for API-backed screens that also satisfies AppPreferences, so callers can query
 * user, login, currency and flag state directly on the presenter. Its three collaborators are
 * passed in once through the constructor and shared with subclasses: userStore answers the
 * preference calls, apiFactory supplies the network services and localCartStore the local
 * database. postMultipart is the one helper with logic of its own. It turns a parameter map into a
 * multipart form request, posts it, and registers the resulting subscription through
 * addSubscription in the same way that subclasses register theirs.
 */
package com.talvara.presenter.user;

import android.support.annotation.NonNull;

import com.fenvatec.library.presenter.BasePresenter;
import com.fenvatec.library.view.contract.DataView;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.UserBean;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.json.ApiServiceFactory;
import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.util.RxHelper;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Lets presenters serve as AppPreferences by forwarding each call to userStore. saveExchange and
 * getValue are not forwarded and always throw RuntimeException.
 */
public class ApiPresenterBase extends BasePresenter<DataView> implements AppPreferences {

    /**
     * Source of the remote service interfaces; subclasses call its getters such as orderService,
     * and postMultipart uses promotionService.
     */
    protected final ApiServiceFactory apiFactory;
    /**
     * Delegate behind every forwarded AppPreferences method, so what those methods return depends
     * entirely on this instance.
     */
    protected final AppPreferences userStore;
    /**
     * Local database handle that subclasses use for cart rows; this class only stores it.
     */
    protected final DbManager localCartStore;

    @Override
    public boolean saveUser(UserBean user) {
        return userStore.saveUser(user);
    }

    @Override
    public UserBean getUser() {
        return userStore.getUser();
    }
    @Override
    public String getEmail() {
        return userStore.getEmail();
    }
    @Override
    public String getEmailForLogin(boolean is_new) {
        return userStore.getEmailForLogin(is_new);
    }
    @Override
    public String getDefaultAddressId() {
        return userStore.getDefaultAddressId();
    }

    @Override
    public void setDefaultAddressId(String add_id) {
         userStore.setDefaultAddressId(add_id);
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        userStore.setAdvertisingId(advertisingId);
    }

    @Override
    public String getAdvertisingId() {
         return userStore.getAdvertisingId();
    }

    @Override
    public String getLoginType() {
        return userStore.getLoginType();
    }

    @Override
    public String getUserId() {
        return userStore.getUserId();
    }


    @Override
    public boolean isLoggedIn() {
        return userStore.isLoggedIn();
    }

    @Override
    public boolean isLoginFlag() {
        return userStore.isLoginFlag();
    }

    @Override
    public boolean isUserFlagSet() {
        return userStore.isUserFlagSet();
    }

    @Override
    @NonNull
    public String getHeadImage() {
        return userStore.getHeadImage();
    }

    @Override
    public String formatPrice(double priceValue) {
        return userStore.formatPrice(priceValue);
    }

    @Override
    public String formatPriceText(String price) {
        return userStore.formatPriceText(price);
    }

    @Override
    public String getCurrencySymbol() {
        return userStore.getCurrencySymbol();
    }

    @Override
    public double getExchangeRate() {
        return userStore.getExchangeRate();
    }

    @Override
    public String getRateName() {
        return userStore.getRateName();
    }

    @Override
    public void saveExchange(ExchangeBean bean) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void setManuallyModified(boolean isModified) {
        userStore.setManuallyModified(isModified);
    }

    @Override
    public boolean isManuallyModified() {
        return userStore.isManuallyModified();
    }

    @Override
    public boolean isAppOpened() {
        return userStore.isAppOpened();
    }

    @Override
    public boolean isAppOpenedFlag() {
        return userStore.isAppOpenedFlag();
    }

    @Override
    public void setUnreadCouponNum(int num) {
        userStore.setUnreadCouponNum(num);
    }

    /**
     * All three references are final and assigned only here, so they cannot be swapped after
     * construction.
     */
    public ApiPresenterBase(AppPreferences userStore, ApiServiceFactory apiFactory, DbManager localCartStore) {
        this.userStore = userStore;
        this.apiFactory = apiFactory;
        this.localCartStore = localCartStore;
    }

    @Override
    public <T> boolean putValue(String key, T value) {
        return userStore.putValue(key, value);
    }

    @Override
    public <T> T getValue(String key, T t) {
        throw new RuntimeException("Not implemented");
    }


    /**
     * Builds a FORM multipart body from params, posts it to path through promotionService and
     * delivers the outcome to callback.
     */
    protected final void postMultipart(String path, MediaType mediaType,
                                       Map<String, Object> params,
                                       ResponseCallback<HttpResponse> callback) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Parts are added in the map's key iteration order; with a LinkedHashMap that is insertion
        // order.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // A File value becomes a file part named by key, carrying the file's name and the
            // given mediaType; for example, key "avatar" holding photo.jpg yields a part whose
            // filename is photo.jpg.
            if (value instanceof File) {
                File file = (File) value;
                RequestBody body = RequestBody.create(mediaType, file);
                builder.addFormDataPart(key, file.getName(), body);
            } else {
                // Any other value is sent as plain text through toString, so params must not map a
                // key to null or this line throws NullPointerException.
                builder.addFormDataPart(key, value.toString());
            }
        }

               // The request is chained through RxHelper's ioMainTransformer and
               // responseTransformer before reaching callback, and the subscription is handed to
               // addSubscription.
               addSubscription(apiFactory.promotionService().
                  postUrl(path, builder.build())
                       .compose(RxHelper.ioMainTransformer())
                       .compose(RxHelper.responseTransformer())
                       .subscribe(RxHelper.toSubscriber(callback)));

    }

}
