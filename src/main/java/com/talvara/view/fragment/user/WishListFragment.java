/*
 * Shows the user's wish list and lets the user open a product, add it to the cart, or delete it
 * after a confirmation dialog. Loading goes through the base class's presenter, cast to
 * UserPresenter, and results reach showWishes through onSuccess. showWishes sends analytics
 * impressions, stores the count, posts it on the event bus and hands the items to setData.
 * initViews injects the two presenters, and this must happen before initLoadingDialog calls
 * dataManager.attachView, or that call throws on null. selectedWish is set by the row menu and
 * later read by the cart callback, the delete dialog and showWishMessage.
 */
package com.talvara.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.WishListAdapter;
import com.talvara.bean.cart.CartBean;
import com.talvara.bean.request.user.WishesRequest;
import com.talvara.bean.response.user.WishesResponse;
import com.talvara.bean.user.WishBean;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.CartManager;
import com.talvara.view.user.WishView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 愿望清单
 */
public class WishListFragment extends BaseListFragment implements WishView {

    /**
     * Put in the extra of every count Event this fragment posts, so onWishEvent can tell its own
     * posts from other senders' posts.
     */
    static final String TAG = "com.talvara.view.fragment.user.j";

    /**
     * Filled by the fragment component in initViews. It is only detached here, in onDetach.
     */
    @Inject
    ProductPresenter productPresenter;
    /**
     * Attached to this view in initLoadingDialog and detached in onDetach.
     */
    @Inject
    CartPresenter dataManager;

    /**
     * Last count posted. It is updated by showWishes and after a deletion, and posted again
     * whenever the fragment is shown.
     */
    private int wishCount = 0;
    /**
     * Created once in initLoadingDialog and reused for every delete confirmation.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Wish whose row menu was tapped last. The cart callback, the dialog's positive button and
     * showWishMessage read it after this point.
     */
    private WishBean selectedWish;

    @Override
    public Object getAdapter() {
        return createAdapter();
    }

    @Override
    public void onSuccess(Object result) {
        showWishes((WishesResponse) result);
    }

    @Override
    protected boolean isAutoLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The fields stay null if injection in initViews never ran.
        if (productPresenter != null) {
            productPresenter.detachView();
        }
        if (dataManager != null) {
            dataManager.detachView();
        }
    }

    /**
     * Each call requests page 1 of the wishes for the user id parsed to an int, then answers true.
     */
    @Override
    public boolean hasMore() {
        ((UserPresenter) presenter).loadWishes(new WishesRequest(1, NumberParser.parseInt(((UserPresenter) presenter).getUserId())));
        return true;
    }

    @Override
    public View createNoDataView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.empty_wish_list, null);
    }

    /**
     * Returns a new adapter on every call; getAdapter delegates here.
     */
    public WishListAdapter createAdapter() {
        return new WishListAdapter(this, context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void initViews() {
        // Must run before initLoadingDialog, which uses the injected dataManager.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);

        ((UserPresenter) presenter).setWishView(this);
        // One builder serves every delete. Each setMessage/setButton call in onWishMenuClick
        // replaces what the previous delete set.
        dialogBuilder = new AlertDialog.Builder(context);

        dataManager.attachView(this);

        // The title is set here only when the fragment is visible. onHiddenChanged sets it again
        // when the fragment is shown later.
        if (hostActivity != null && getUserVisibleHint()) {
            hostActivity.setTitleResId(R.string.my_wish_list);
        }
        setFabEnabled(false);

        FirebaseEventLogger.builderForContext(context)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_my_wish_list))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_my_wish_list))
                .buildScreen();

    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeEvent(EventExchangeCurrent event) {
        // A currency change only redraws the rows that are already loaded; nothing is fetched.
        if (adapter != null) {
            ((WishListAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWishEvent(Event event) {
        // 忽略本页面自己发出的事件
        if (event.code == 1 && !TAG.equals(event.extra)) {
            // Fires only for code 1 events posted by another sender; this fragment's own count
            // posts carry TAG and are skipped.
            loadData(17);
        }
    }

    private void postWishCount(int count) {
        // Code 1 is the code onWishEvent listens for, so other subscribers receive the new count,
        // while TAG in the extra stops this fragment from reloading on its own post.
        postEvent(new Event(1, count, TAG));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(UserUpdateEvent event) {
        // A user update, such as a login, reloads the list for the new user.
        loadData(17);
    }

    @Override
    public void onWishMenuClick(@NonNull View view, @NonNull MenuItem item) {
        // Each row view carries its WishBean as its tag. It is stored before the switch so both
        // branches and later callbacks read the same wish.
        selectedWish = (WishBean) view.getTag();
        switch (item.getItemId()) {
            case R.id.tv_cart_add_wish:
                addToCart();
                break;
            case R.id.tv_cart_delete:

                // Only the positive button removes the wish. Cancel and back (cancelable) just
                // close the dialog.
                dialogBuilder.setMessage(ResourceUtil.getString2(R.string.text_product_delete_dialog))
                        .setCancelable(true)
                        .setNegativeButton(ResourceUtil.getString2(R.string.text_product_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(ResourceUtil.getString2(R.string.text_product_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //GA:Account-Wish
                                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Wish", "Accout - Wish Delete");
                                // The removal request uses the user id with the goods id and wid
                                // of selectedWish.
                                dialog.dismiss();
                                ((UserPresenter) presenter).removeWish(((UserPresenter) presenter).getUserId(), selectedWish.getGoods_id(), selectedWish.getWid());
                            }
                        });

                dialogBuilder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Submits one unit of the selected wish, identified by goods id and wid, to the cart.
     */
    public void addToCart() {
        RequestParam requestParam = new RequestParam();
        requestParam.put("goods_id", selectedWish.getGoods_id());
        requestParam.put("wid", selectedWish.getWid());
        requestParam.put("goods_number", 1);
        CartManager.getInstance().submitCart(requestParam, new ResultObserver<NetResult<CartBean>>(getContext(), true) {
            @Override
            public void onSuccess(NetResult<CartBean> cartBeanNetResult) {
                // Only a successful result is tracked and refreshes the cart count. The server's
                // message is shown in both cases.
                if (cartBeanNetResult.isSuccess()) {
                    //GA:加入购物车
                    trackFavorite(selectedWish.getGoods_id(), selectedWish.getGoods_title(), selectedWish.getCat_name(), NumberParser.parseDouble(selectedWish.getShop_price()), 1);
                    CartManager.getInstance().countCartGoods(cartBeanNetResult.result, false, true);
                }
                cartBeanNetResult.showMessage(getContext());
                Logger.debug("添加网络购物车成功>>>statusCode:");
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows a fixed failure text and does not show the server
                // message.
                super.onError(e);
                Logger.error("nova", "添加商品至购物车失败");
                showMessageResId(R.string.text_add_to_cart_failure);
            }

        });

    }

    /**
     * Example: a response with 3 wishes gives 3 impressions, wishCount 3, an Event(1, 3, TAG) and
     * setData with those 3 items. A null response gives no impressions, a count of 0 and
     * setData(null, totalPages).
     */
    public void showWishes(WishesResponse response) {
        List<WishBean> wishes = null;
        if (response != null) {
            wishes = response.getResult();
            //GA:愿望清单商品展示
            if (wishes != null && wishes.size() > 0) {
                List<Product> impressions = new ArrayList<>();
                Product product;
                for (WishBean bean : wishes) {
                    product = new Product();
                    product.setId(bean.getGoods_id());
                    product.setName(bean.getGoods_title());
                    product.setCategory(bean.getCat_name());
                    // Every impression in the batch gets the same position, the current pageIndex,
                    // not its index in the list.
                    product.setPosition(pageIndex);
                    impressions.add(product);
                }
                GoogleAnalyticsHelper.getInstance().sendProductImpressions(getContext(), ResourceUtil.getString2(R.string.screen_name_my_wish_list), impressions);
            }
        }
        // A null response or a null result counts as 0, so listeners still receive a count.
        wishCount = (response != null && response.getResult() != null) ? response.getResult().size() : 0;
        postWishCount(wishCount);
        setData(wishes, totalPages);
    }

    @Override
    public void onError2(int flag, String msg) {
        // Flag 201 is shown as an empty one-page list rather than as a load failure. Every other
        // flag goes to onLoadFailure.
        if (flag == 201) {
            setData(null, 1);
        } else {
            onLoadFailure();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x111 is handled here. RESULT_OK reloads the list; any other result
        // shows the load failure.
        if (requestCode == 0x111) {
            if (resultCode == Activity.RESULT_OK) {
                loadData(17);
            } else {
                onLoadFailure();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the title is reset and the last count is posted again,
        // so subscribers that missed it catch up.
        if (!hidden) {
            if (hostActivity != null) {
                hostActivity.setTitleResId(R.string.text_wish_list_fragment_title);
            }
            postWishCount(wishCount);
        }
    }

    @Override
    public void showWishMessage(String msg) {
        // Runs after a removal: shows the delete-success text and finds the removed wish in the
        // adapter's items by goods id. Example: with 3 items, deleting the second leaves 2, which
        // are set back and posted as count 2. Deleting the last item reloads from the server
        // instead.
        if (selectedWish != null) {
            /**
            *  删除成功后，发送通知更新用户界面的wishlist number
            * */
            onFailure(ResourceUtil.getString2(R.string.text_delete_success));
            List<WishBean> wishesList = ((WishListAdapter) adapter).getItems();
            for (int i = 0; i < wishesList.size(); i++) {
                if (selectedWish.getGoods_id().equals(wishesList.get(i).getGoods_id())) {
                    wishesList.remove(i);

                    if (!wishesList.isEmpty()) {
                        ((WishListAdapter) adapter).setItems(wishesList);
                        ((WishListAdapter) adapter).notifyDataSetChanged();

                        wishCount = wishesList.size();
                        postWishCount(wishCount);

                    } else {
                        loadData(17);
                    }
                }
            }
        }
    }

    @Override
    public void showWishError(int i, String msg) {
        // Shows a generic failure text. The status code and message are only logged.
        onFailure(ResourceUtil.getString2(R.string.tips_failed));
        Logger.debug("onDeleteFailure>>>statusCode:" + i + ",message:" + msg);
    }

    @Override
    public void showWish(WishBean bean) {

        //GA Account - Wish Product
        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Wish",
                "Accout - Wish Product");

        // A Firebase event carrying the goods id is logged alongside the Google Analytics click.
        FirebaseEventLogger.builderForContext(context)
                .setEventName("account_click_wish_good")
                .putExtra("id", bean.getGoods_id())
                .setItemName("account_click_wish_good")
                .build();

        //GA Account - Wish Product Detail
        Product product = new Product();
        product.setId(bean.getGoods_id());
        product.setName(bean.getGoods_title());
        product.setCategory(bean.getCat_name());
        product.setPosition(pageIndex);
        GoogleAnalyticsHelper.getInstance().sendProductClick(
                context, ResourceUtil.getString2(R.string.screen_name_my_wish_list), product);
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // If ProductDetailActivity is already in the task, the activities above it are cleared and
        // that instance receives the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sent as text of whole numbers, the form ProductDetailActivity reads.
        intent.putExtra("productId", String.valueOf(NumberUtil.toInt(bean.getGoods_id())));
        intent.putExtra("productWid", String.valueOf(NumberUtil.toInt(bean.getWid())));
        intent.putExtra("SHARE_IMAGE_URL", bean.getGood_img());
        // Tells the detail screen that it was opened from the wish list.
        intent.putExtra("open_product_detail_flag", "account_wishlistpage");
        startActivity(intent);
    }

    /**
     * Any exception from the analytics call is caught and printed, so it cannot break the cart
     * success handler. The event is sent under the list name "favorite".
     */
    private void trackFavorite(String goods_id, String goods_name, String cat_name, double goods_price, int goods_number) {
        try {
            Product product = new Product();
            product.setId(goods_id);
            product.setName(goods_name);
            product.setCategory(cat_name);
            product.setPrice(goods_price);
            product.setQuantity(goods_number);
            GoogleAnalyticsHelper.getInstance().sendAddToCart(context, "favorite", product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String formatPrice(double price) {
        // The price format comes from the presenter.
        return ((UserPresenter) presenter).formatPrice(price);
    }
}
