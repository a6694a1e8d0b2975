/*
 * Shows the shopping cart as a two-column grid and keeps it in step with the server. Every cart
 * change goes through loadCart: it posts a goods_list JSON array, empty for a plain fetch. On
 * success renderCart rebuilds the CartItem rows in the shared items list, which is the same
 * instance the CartAdapter holds, and updates the totals, selection count and select-all box.
 * Select-all, single-item sync and clearing failed goods all send their rows through loadCart, and
 * the server's reply then overwrites the local checked flags. Checkout runs these checks in order:
 * something selected, no server tip, logged in, network available. It then asks for pay-order
 * details before opening the checkout screen.
 */
package com.talvara.moudel.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.contract.MessageView;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.cart.CartBean;
import com.talvara.bean.db.LookedProductBean;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.enums.TypeMenuItem;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.event.MenuItemSelectedEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.util.AppsFlyerHelper;
import com.fenvatec.library.util.StringUtil;
import com.talvara.moudel.cart2.CartAdapter;
import com.talvara.moudel.cart2.CartItem;
import com.talvara.moudel.cart2.CartSpacingDecoration;
import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.CartManager;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.widget.CurrencyTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Set in onAttach only when the host implements MessageView, otherwise null;
     * updateCheckoutText sends the cart title text here when the fragment was not opened from the
     * main screen.
     */
    protected MessageView listener;
    /**
     * Taken from the title bar in onViewCreated; updateCheckoutText writes to it only when
     * fromMain is true.
     */
    private TextView cartCountView;//显示购物车数量
    private AppCompatCheckBox selectAllCheckBox;//全选
    private CurrencyTextView deductionView;//可抵扣
    private TextView totalView;//合计
    private CurrencyTextView totalPriceView;//值
    private TextView buyButton;//购买
    private View codView;

    /**
     * Number of checked goods from countCartGoods(cart, true, false) in renderCart; zero blocks
     * checkout, and the value is passed as a string extra to the checkout screen.
     */
    private int selectedCount;

    /**
     * Built once in initViews and reused, so each showClearCartDialog call sets the message and
     * both buttons again on the same builder.
     */
    private AlertDialog.Builder clearDialogBuilder;//删除

    /**
     * Read from the "from_main" argument; decides whether the title bar is shown and where the
     * cart count text goes.
     */
    private boolean fromMain;//是否从首页进入

    /**
     * Last cart that renderCart received; null until the first successful load. checkout reads
     * cartCanCheckOutTips from it.
     */
    public CartBean cartBean;//购物车数据

    private View networkErrorView;//网络无连接

    /**
     * Changed by MenuItemSelectedEvent; the cart title text is only pushed out while this is
     * TO_CART.
     */
    private TypeMenuItem menuType = TypeMenuItem.TO_CART;

    /**
     * One-shot flag from the "re_purchase_flag" argument; renderCart shows the repurchase dialog
     * once, then clears it.
     */
    private boolean rePurchaseFlag = false;

    /**
     * Lets onHiddenChanged skip a reload the first time the fragment is unhidden.
     */
    boolean isFirstShow = true;

    private CartAdapter adapter;
    /**
     * The adapter keeps this exact instance, so renderCart clears and refills it instead of
     * assigning a new list; the span lookup also indexes into it.
     */
    List<CartItem> items = new LinkedList<>();
    /**
     * Rebuilt by addRecommendSection on every render and appended after the cart rows.
     */
    public List<CartItem> recommendItems = new LinkedList<>();

    @Override
    public boolean useEventBus() {
        return true;
    }


    //显示头部
    @Override
    public boolean showTitleBar() {
        // The title bar appears only when opened from the main screen.
        if (fromMain) {
            return true;
        }
        return false;
    }

    //获取布局
    @Override
    public int getLayoutId() {
        return R.layout.cart_fragment_view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MessageView) {
            listener = (MessageView) context;
        }
        // Screen views go to both Firebase and Google Analytics each time the fragment attaches.
        FirebaseEventLogger.builderForContext(context).setScreenName(ResourceUtil.getString2(R.string.screen_name_cart)).setScreenClass(ResourceUtil.getString2(R.string.screen_name_cart)).buildScreen();
        GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_cart), (String) null);
    }

    //初始化
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was not made through newInstance; the catch then
        // leaves fromMain false.
        try {
            Bundle bundle = getArguments();
            fromMain = bundle.getBoolean("from_main");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建实例
    public static CartFragment newInstance(boolean fromMain) {
        // The only place "from_main" is written; a fragment built any other way behaves as not
        // opened from the main screen.
        CartFragment carFragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_main", fromMain);
        carFragment.setArguments(bundle);
        return carFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any render so updateCheckoutText has a view to write the count into.
        cartCountView = getTitleView();
        initViews();
        //设置样式
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);//一行2个
        recyclerView.setLayoutManager(mLayoutManager);

        //设置间隔
        CartSpacingDecoration cartSpacingDecoration = new CartSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_16));
        recyclerView.addItemDecoration(cartSpacingDecoration);

        //加载购物车数据
        loadCart(false, new JSONArray(), true);

        //填充数据
        adapter = new CartAdapter(items, CartFragment.this);

        //设置加载位置的宽度(GridLayoutManager占用1还是2)，推荐商品占1，其余占2
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Type-6 rows are recommendations: they take one of the two spans, so two sit side
                // by side, while every other row spans the full width. Index i points into items,
                // the list the adapter displays.
                if (items.get(i).itemType == 6) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refetches with an empty array, a plain read with no changes, so the cart is current
            // whenever the fragment resumes.
            loadCart(false, new JSONArray(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化View
    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the flag stays false and no repurchase dialog is shown.
            rePurchaseFlag = bundle.getBoolean("re_purchase_flag");
        }

        selectAllCheckBox = (AppCompatCheckBox) findView(R.id.cbCartSelect);
        deductionView = (CurrencyTextView) findView(R.id.tvDeduction);
        totalView = (TextView) findView(R.id.tvTotal);
        totalPriceView = (CurrencyTextView) findView(R.id.tvTotalPrice);
        buyButton = (TextView) findView(R.id.btn_cart_buy);
        codView = findView(R.id.view_cod);

        selectAllCheckBox.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // Pull-to-refresh refetches without a loading dialog; the onRequestEnd callback in
        // loadCart stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Cart",
                        "Cart - Refresh", "Cart - Refresh Tab");
                loadCart(false, new JSONArray(), false);
            }
        });
        findView(R.id.errorStateButton).setOnClickListener(this);
        networkErrorView = findView(R.id.tv_net_work_interruption);
        // The offline banner opens the system settings screen and does not retry; the error-state
        // button does the retry.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        clearDialogBuilder = new AlertDialog.Builder(getContext());
    }

    /**
     * 全选按钮操作
     */
    public void selectAll(boolean checked) {
        JSONArray goodsArray = new JSONArray();
        for (CartItem cartItem : items) {
            cartItem.checked = checked;
            if (cartItem.itemType == 2) {
                JSONObject goodsObj = buildItemJson(cartItem, 2);
                goodsArray.put(goodsObj);
            }
        }
        loadCart(true, goodsArray, false);
        //全选数据处理
        List<CartBean.GoodsListBean> bundleGoods =
                CartManager.getInstance().collectGoods(cartBean, true);
        FirebaseEventLogger.builderForContext(getContext()).setClickEventName("Selectall_Bag_Goods").
                setEventName("select_content").
                setItemBundles(bundleGoods).
                build();
    }

    //结账按钮
    private void checkout() {
        // Guards run in order: empty selection, a server-provided blocking tip, then login, then
        // network. The first two return before the analytics event at the end.
        if (selectedCount == 0) {
            //没有选择商品吐司 显示Error提示
            showToast(R.string.tips_not_selected_product);
            return;
        }

        // Any non-empty cartCanCheckOutTips from the last cart blocks checkout, and its text is
        // shown as a toast.
        if (StringUtil.isNotNullOrNull(cartBean.cartCanCheckOutTips)) {
            ToastUtil.showShortToast(cartBean.cartCanCheckOutTips);
            return;
        }
        //跳转页面
        if (UserManager.getInstance().isLogin()) {
            if (NetworkUtil.checkNetworkAndNotify(true)) {
                //请求结算页详情
                requestCheckout(true, UserManager.getInstance().getDefaultAddressId());
            }
        } else {
            // Guests are sent to login; the bag_to_checkout event below is still logged in this
            // case.
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

        FirebaseEventLogger.builderForContext(getContext()).setEventName("bag_to_checkout").
                setCheckoutStep(1).
                setItemBundles(CartManager.getInstance().collectGoods(cartBean, true)).
                build();
    }

    //请求结算页详情
    private void requestCheckout(final boolean showLoadingDialog, final String addressId) {
        RequestParam params = new RequestParam();
        // Sends "0" as the address id when the user has no default address.
        params.put("address_id", StringUtil.isNotNullOrNull(addressId) ? addressId : "0");
        params.put("is_pin_tuan", "0");
        params.put("currency", CurrencyManager.getInstance().getRateName());
        // Start time for the checkout load-time metric, reported in onSuccess as end minus start.
        final long start = System.currentTimeMillis();
        //调获结算页面详情接口
        ApiClient.getOrderApi().getPayOrderDetail(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<PayOrderDetailNewBean>>(getContext(), showLoadingDialog, PayOrderDetailNewBean.class) {
                    @Override
                    public void onRequestStart() {
                        // With showLoadingDialog the base observer's start behaviour runs;
                        // otherwise only the state view shows loading. checkout always passes
                        // true.
                        if (showLoadingDialog) {
                            super.onRequestStart();
                        } else {
                            stateView.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(NetResult<PayOrderDetailNewBean> netResult) {
                        final long end = System.currentTimeMillis();
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval(
                                "Checkout Load Time",
                                "Checkout Load Time",
                                "Order Load Time",
                                end - start);
                        // The checkout screen opens when the server returns a result or flag 3.
                        // Any other success shows the server message in a dialog whose OK button
                        // only closes it. A failed result shows the message as a toast.
                        if (netResult.isSuccess()) {
                            if (netResult.result != null || netResult.flag == 3) {
                                openCheckOutOrder(addressId);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(CartFragment.this.getContext());
                                //展示弹出框消息
                                builder.setMessage(netResult.message)
                                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                AlertDialog carUpdateAlertDialog = builder.create();
                                carUpdateAlertDialog.show();
                            }
                        } else {
                            //显示接口error
                            ToastUtil.showShortToast(netResult.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //打开一个结算页
    private void openCheckOutOrder(String addressID) {
        // The checkout screen gets no item list here, only the buy-now marker "0", the selected
        // count as a string and the address id.
        Intent intent = new Intent(getContext(), CheckOutOrderActivity.class);
        intent.putExtra("buyNow", "0");
        intent.putExtra("GOODS_SN_AND_NUMBER", String.valueOf(selectedCount));
        intent.putExtra("addressId", addressID);
        startActivity(intent);

        FirebaseEventLogger.builderForContext(getContext()).
                setEventName("begin_checkout").
                setCheckoutStep(1).
                setItemBundles(CartManager.getInstance().collectGoods(cartBean, true)).
                build();
    }

    private void showToast(int textRes) {
        Toast.makeText(getContext(), textRes, Toast.LENGTH_LONG).show();
    }


    /**
     * 同步单个商品的状态
     *
     * @param item  数据实体
     * @param flag  操作类型
     */
    public void syncCartItem(CartItem item, int flag) {
        CartBean.GoodsListBean data = (CartBean.GoodsListBean) item.data;
        try {
            JSONArray goodsArray = new JSONArray();//存放单个数据
            JSONObject goodsObj = buildItemJson(item, flag);
            goodsArray.put(goodsObj);//加在一起
            //判断是否全部选中，全选CheckBox状态操作
            if (!item.isChecked()) {
                selectAllCheckBox.setChecked(false);
            } else {  //判断是否全部选中，全选CheckBox状态操作
                if (isAllChecked()) {
                    selectAllCheckBox.setChecked(true);
                }
            }
            loadCart(true, goodsArray, false);  //增加删除购物车相关业务
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //添加至wishlist
    public void addToWishlist(final CartItem item) {
        // Guests go to login. Logged-in users send goods_id and wid through submitCartAction. On
        // success the item is marked is_collect = 1 and rows are redrawn without refetching the
        // cart.
        try {
            if (UserManager.getInstance().isLogin()) {
                final CartBean.GoodsListBean data = (CartBean.GoodsListBean) item.data;
                RequestParam params = new RequestParam();
                params.put("goods_id", data.goods_id);
                params.put("wid", data.wid);
                CartManager.getInstance().submitCartAction(params,
                        new ResultObserver<NetResult<String>>(getContext(), true) {
                            @Override
                            public void onSuccess(NetResult<String> netResult) {
                                try {
                                    //标记为已收藏
                                    ((CartBean.GoodsListBean) item.data).is_collect = 1;
                                    adapter.notifyDataSetChanged();
                                    trackAddWishlist(data);
                                    FirebaseEventLogger.builderForContext(CartFragment.this.getContext()).
                                            setEventName("bag_add_wishlist").
                                            addBean(item.data).
                                            build();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Outside the inner try, so the server message still shows if
                                // marking or tracking throws.
                                netResult.showMessage(CartFragment.this.getContext());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an AppsFlyer af_add_wish event built from the bean's code, price, category and
     * currency, with the source fixed as the carts page.
     */
    private void trackAddWishlist(CartBean.GoodsListBean data) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", data.goods_sn);
        eventValue.put("af_price", data.shop_price);
        eventValue.put("af_content_type", "product");
        eventValue.put("af_content_category", data.cat_name);
        eventValue.put("af_currency", data.currency);
        eventValue.put("af_changed_size_or_color", "0");
        eventValue.put("af_inner_mediasource", "carts page");
        AppsFlyerHelper.getInstance().trackEvent(getActivity(), "af_add_wish", eventValue);
    }

    //产生JsonObject
    public JSONObject buildItemJson(CartItem item, int flag) {
        try {
            CartBean.GoodsListBean data = (CartBean.GoodsListBean) item.data;
            JSONObject goodsJson = new JSONObject();
            goodsJson.put("goods_id", data.goods_id);
            goodsJson.put("wid", data.wid);
            goodsJson.put("goods_number", data.goods_number);
            goodsJson.put("last_modify", data.modify);
            goodsJson.put("is_checked", item.isChecked() ? 1 : 0);
            goodsJson.put("flag", flag);
            goodsJson.put("free_gift_type", data.free_gift_type);
            return goodsJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Single entry point for cart requests; the body is {"goods_list": goodsArray}.
     * showLoadingDialog controls the observer's dialog and showLoadingView the in-page loading
     * state. Without network it shows the error state and sends nothing.
     */
    public void loadCart(boolean showLoadingDialog, JSONArray goodsArray, boolean showLoadingView) {
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            RequestParam params = new RequestParam();
            JSONObject carJsonObject = new JSONObject();
            try {
                carJsonObject.put("goods_list", goodsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setJson(carJsonObject.toString());
            CartManager.getInstance().fetchCart(params,
                    new ResultObserver<NetResult<CartBean>>(getContext(), showLoadingDialog, CartBean.class) {
                        @Override
                        public void onRequestStart() {
                            super.onRequestStart();
                            if (showLoadingView) {
                                stateView.showLoading();
                            }
                        }

                        @Override
                        public void onRequestEnd() {
                            super.onRequestEnd();
                            if (!showLoadingView) {
                            }
                            // Stops the pull-to-refresh spinner after every request, whichever
                            // call started it.
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(NetResult<CartBean> bean) {
                            if (bean.isSuccess()) {
                                // The cart is counted here with the third argument true before
                                // rendering; renderCart counts it again with false.
                                CartManager.getInstance().countCartGoods(bean.result, false, true);
                                renderCart(bean.result);
                            } else {
                                // On an unsuccessful result only the message is shown; the current
                                // rows stay as they were.
                                bean.showMessage(CartFragment.this.getContext());
                            }
                            Logger.info("获取网络购物车成功>>>statusCode:");
                            // Runs after both branches, so loading and error states are cleared
                            // whenever a reply arrives.
                            stateView.hideLoading();
                            stateView.hideError();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            try {
                                Logger.debug("cart_debug", "添加商品至购物车失败 " + e.toString());
                                Toast.makeText(CartFragment.this.getContext(), R.string.text_add_to_cart_failure,
                                        Toast.LENGTH_LONG).show();
                                // Any request failure shows the add-to-cart failure text and the
                                // error state; the try keeps exceptions from these calls inside
                                // the callback.
                                stateView.showError();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        } else {
            Logger.log("222 no newwork");
            // Offline: the error state is shown, and its button retries through onClick.
            stateView.showError();
        }
    }


    //弹出框
    private void showRepurchaseTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        //展示弹出框消息
        builder.setMessage(getResources().getString(R.string.cart_repurchase_tip))
                .setPositiveButton(R.string.dialog_ok, null);
        AlertDialog carUpdateAlertDialog = builder.create();
        carUpdateAlertDialog.show();
    }


    //实现了小项的集合
    private void renderCart(CartBean cart) {
        // Builds into a local list and swaps it into this.items only at the end, so the adapter
        // never sees a half-built list. A null cart leaves everything unchanged.
        if (cart == null) return;
        this.cartBean = cart;
        List<CartItem> items = new LinkedList<>();
        //获取商品个数
        int count = CartManager.getInstance().countCartGoods(cart, false, false);

        //添加cart_tip头
        if (cart.cart_tip != null && cart.cart_tip.size() > 0 && count != 0) {
            //添加item
            CartItem cartItem = createItem(0, cart.cart_tip);
            items.add(cartItem);
        }

        // Threaded through the section builders. The first section header added gets selectable
        // true, and every later one gets false with a type-11 divider before it. Example with two
        // non-empty sections: header(true), rows, divider, header(false), rows.
        boolean isSelectable = true;

        //排序规则
        if (StringUtil.isNotNullOrNull(cart.positionSort)) {
            // Sections follow the comma-separated order from the server. Tokens that match no
            // known list are skipped, and a repeated token adds its section again.
            String[] positionSorts = cart.positionSort.split(",");
            if (positionSorts.length > 0) {
                for (int i = 0; i < positionSorts.length; i++) {
                    if (CartBean.FREE_GIFT_LIST.equals(positionSorts[i])) {
                        isSelectable = addFreeGiftSection(cart, items, isSelectable);
                    } else if (CartBean.BUND_GOODS_LIST.equals(positionSorts[i])) {
                        isSelectable = addBundleSection(cart, items, isSelectable);
                    } else if (CartBean.GOODS_LIST.equals(positionSorts[i])) {
                        isSelectable = addGoodsSection(cart, items, isSelectable);
                    }
                }
            }
        } else {
            // Without a sort order the fixed order is free gifts, bundles, goods. Each call gets
            // true and its return value is ignored, so every header is selectable, no dividers are
            // added, and the failure header below is selectable too.
            addFreeGiftSection(cart, items, true);
            addBundleSection(cart, items, true);
            addGoodsSection(cart, items, true);
        }
        //添加失效的商品列表
        if (StringUtil.isNotEmptyList(cart.failureGoodsList)) {
            // Failed goods come last: a divider only if an earlier section used up isSelectable, a
            // type-3 header, then type-4 rows that are not toggleable.
            if (!isSelectable) {
                //底部线
                items.add(createItem(11, null));
            }
            CartItem cartItem = createItem(3, null);
            cartItem.selectable = isSelectable;
            items.add(cartItem);
            for (CartBean.GoodsListBean bean : cart.failureGoodsList) {
                addItem(items, bean, 4, false);
            }
        }

        //节省金额显示
        if (cart.cartInfo.save == 0) {
            // The savings row is hidden when save is 0. The deduction amount is rounded down with
            // FLOOR.
            findView(R.id.ll_cart_save).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_cart_save).setVisibility(View.VISIBLE);
        }
        deductionView.setRoundedCurrency(cart.cartInfo.save, RoundingMode.FLOOR);
        totalPriceView.setCurrency(cart.cartInfo.total);
        //总共选择的商品个数
        selectedCount = CartManager.getInstance().countCartGoods(cart, true, false);
        //更新结算按钮文字
        updateCheckoutText(selectedCount);
        //合计
        if (count == 0) {
            // The bottom checkout bar is hidden when the cart has no goods.
            findView(R.id.ll_cart_bottom_view).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_cart_bottom_view).setVisibility(View.VISIBLE);
        }
        //添加空item
        if (items.size() == 0) {
            CartItem cartItem = new CartItem();
            cartItem.itemType = 10;
            items.add(cartItem);

        }

        // 推荐商品
        if (items.size() > 0 && cart.likeGoods != null && cart.likeGoods.goods != null && cart.likeGoods.goods.size() > 0) {
            // Recommendations are appended after every cart row and the placeholder.
            addRecommendSection(cart.likeGoods.title, cart.likeGoods.goods, items);
        }
        //remove all 然后全部增加，把数据list塞到实体里
        this.items.clear();
        this.items.addAll(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //全选CheckBox状态操作
        if (isAllChecked()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        //show弹出框
        if (rePurchaseFlag) {
            // The flag is cleared so the dialog appears only on the first render after opening.
            showRepurchaseTip();
            rePurchaseFlag = false;
        }
    }

    /**
     * Adds a type-7 header and one toggleable type-2 row per good when the list is non-empty. It
     * returns false once the section is added, otherwise the value passed in.
     */
    private boolean addGoodsSection(CartBean cart, List<CartItem> items, boolean isSelectable) {
        if (StringUtil.isNotEmptyList(cart.goods_list)) {
            if (!isSelectable) {
                //底部线
                items.add(createItem(11, null));
            }
            //title
            CartItem cartItem = createItem(7, null);
            cartItem.selectable = isSelectable;
            isSelectable = false;
            items.add(cartItem);
            //可购买商品
            for (CartBean.GoodsListBean bean : cart.goods_list) {
                addItem(items, bean, 2, true);
            }
        }
        return isSelectable;
    }

    /**
     * Free gifts use a type-12 header, but their rows are type 2 like ordinary goods, so they
     * count in select-all and in isAllChecked.
     */
    private boolean addFreeGiftSection(CartBean cart, List<CartItem> items, boolean isSelectable) {
        if (StringUtil.isNotEmptyList(cart.freeGiftList)) {
            if (!isSelectable) {
                //底部线
                items.add(createItem(11, null));
            }
            //赠品标签
            CartItem cartItem = createItem(12, null);
            cartItem.selectable = isSelectable;
            isSelectable = false;
            items.add(cartItem);
            //可购买商品
            for (CartBean.GoodsListBean bean : cart.freeGiftList) {
                addItem(items, bean, 2, true);
            }
        }
        return isSelectable;
    }

    /**
     * Each bundle with goods gets its own type-1 header carrying its activityInfo. Null or empty
     * bundles are skipped, and every header after the first selectable one is preceded by a
     * divider.
     */
    private boolean addBundleSection(CartBean cart, List<CartItem> items, boolean isSelectable) {
        if (StringUtil.isNotEmptyList(cart.bundGoodsList)) {
            //套装组合标签
            for (CartBean.BundGoodsListBean bundeGoods : cart.bundGoodsList) {
                if (bundeGoods != null && bundeGoods.goods_list != null && bundeGoods.goods_list.size() != 0) {
                    //底部线
                    if (!isSelectable) {
                        items.add(createItem(11, null));
                    }
                    CartItem cartItem = createItem(1, bundeGoods.activityInfo);
                    cartItem.selectable = isSelectable;
                    isSelectable = false;
                    items.add(cartItem);
                    //商品
                    for (CartBean.GoodsListBean goods : bundeGoods.goods_list) {
                        addItem(items, goods, 2, true);
                    }
                }
            }
        }
        return isSelectable;
    }

    /**
     * Adds a divider only when the cart part has more than one row, so a lone placeholder gets
     * none. Then a type-5 header with the title, a type-8 row, and one type-6 row per good, the
     * half-width rows from the span lookup.
     */
    private void addRecommendSection(CartBean.LikeTitle likeTitle, List<CartBean.GoodsListBean> elements, List<CartItem> destination) {
        this.recommendItems.clear();
        //底部线
        if (destination.size() > 1) {
            CartItem emptyItem = createItem(11, null);
            this.recommendItems.add(emptyItem);
        }

        CartItem headerItem = createItem(5, likeTitle);
        this.recommendItems.add(headerItem);
        CartItem divider = createItem(8, null);
        this.recommendItems.add(divider);
        for (CartBean.GoodsListBean item : elements) {
            CartItem recommendItem = createItem(6, item);
            this.recommendItems.add(recommendItem);
        }
        ArrayList<Product> newProducts = new ArrayList<>();
        GoogleAnalyticsHelper.getInstance().sendProductImpressions(getContext(), ResourceUtil.getString2(R.string.screen_name_cart_recommend_goods), newProducts);
        destination.addAll(this.recommendItems);
    }

    //添加item
    public void addItem(List<CartItem> items, CartBean.GoodsListBean goodsListBean, int type, boolean toggleable) {
        CartItem item = createItem(type, goodsListBean);
        item.toggleable = toggleable;
        item.setCheckedState(goodsListBean.is_checked);
        items.add(item);
    }

    //创建item
    public <T> CartItem<T> createItem(int type, T data) {
        CartItem<T> item = new CartItem<>();
        item.itemType = type;
        item.data = data;
        return item;
    }


    //全选CheckBox状态操作
    private boolean isAllChecked() {
        boolean isAllChecked = true;
        for (CartItem item : items) {
            if (item.itemType == 2) {
                if (!item.isChecked()) {
                    isAllChecked = false;
                    break;
                }
            }
        }
        return isAllChecked;
    }

    //结账和购买按钮
    void updateCheckoutText(int count) {
        try {
            if (count == 0) {
                buyButton.setText(R.string.cart_buy_checkout);
            } else {
                String buyStr = getResources().getString(R.string.cart_buy_checkout) + "(" + count + ")";
                buyButton.setText(buyStr);
            }
            String cartStr;
            String originCart = getString(R.string.text_menu_cart);
            if (count > 0) {
                cartStr = originCart + "(" + count + ")";
            } else {
                cartStr = getString(R.string.text_menu_cart);
            }
            // The title is written only while the cart menu item is active: to the title view when
            // opened from the main screen, otherwise to the host listener.
            if (menuType == TypeMenuItem.TO_CART) {
                if (fromMain) {
                    if (cartCountView != null) {
                        cartCountView.setText(cartStr);
                    }
                } else {
                    if (listener != null) {
                        listener.showInfo(cartStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(MenuItemSelectedEvent eventObject) {
        // A null event leaves menuType unchanged.
        if (eventObject != null) {
            menuType = eventObject.getMenuItem();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeExchange(EventExchangeCurrent event) {
        // Redraws rows so prices are shown in the new currency; the cart is not refetched.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown, the count text is pushed again if a host listener exists. The cart
        // reloads on every show except the first, which the initial load already covers.
        if (!hidden) {
            if (listener != null) {
                updateCheckoutText(selectedCount);
            }
            try {
                if (!isFirstShow) {
                    loadCart(false, new JSONArray(), false);
                }
                isFirstShow = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Select-all reads the box state after the click has already toggled it.
        int id = v.getId();
        if (id == R.id.btn_cart_buy) {
            checkout();
        } else if (id == R.id.cbCartSelect) {
            selectAll(selectAllCheckBox.isChecked());
        } else if (id == R.id.errorStateButton) {
            // Retry from the error state shows the loading dialog.
            loadCart(true, new JSONArray(), false);
        }

    }

    //打开网页
    public void openBrowser(View v) {
        // The URL is stored on the clicked view's tag under recycler_view_item_id; the browser
        // screen is asked to take the page title.
        try {
            String urlStr = (String) v.getTag(R.id.recycler_view_item_id);
            Intent intent = new Intent(getContext(), BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("WEB_VIEW_URL", urlStr);
            bundle.putBoolean("CATCH_TITLE", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转产品详情
    public void openProductDetail(View view, String type) {
        // The view tag may hold either a cart goods bean or a LookedProductBean; any other tag
        // leaves the id, wid and thumbnail null.
        try {
            String goodsId = null;
            String goodsWid = null;
            String goodsThumb = null;
            Object entity = view.getTag(R.id.recycler_view_item_id);
            if (entity instanceof CartBean.GoodsListBean) {
                CartBean.GoodsListBean bean = (CartBean.GoodsListBean) entity;
                goodsId = bean.goods_id;
                goodsWid = bean.wid;
                goodsThumb = bean.goods_thumb;
            } else if (entity instanceof LookedProductBean) {
                LookedProductBean bean = (LookedProductBean) entity;
                goodsId = bean.getGoods_id();
                goodsWid = bean.getWid();
                goodsThumb = bean.getGoods_thumb();
            }
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("productId", goodsId);
            intent.putExtra("productWid", goodsWid);
            intent.putExtra("SHARE_IMAGE_URL", goodsThumb);

            //判断从哪进去的
            intent.putExtra("open_product_detail_flag", type.equals("bag_click_recommend") ? "recommend_cartpage" : "cartpage");
            startActivity(intent);
            Product product = new Product();
            product.setId(goodsId);
            product.setName(goodsWid);
            product.setCategory("unknow category name");
            product.setPosition(1);
            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Cart", "Cart - Select", "Cart - Pic Tab");
            FirebaseEventLogger.Builder builder = FirebaseEventLogger.builderForContext(getContext());
            // The click name is "Bag_" plus the id only for "h5_to_product"; every other type uses
            // "Bag_Recommend_" plus the id.
            builder.setClickEventName("h5_to_product".equals(type) ? "Bag_" + goodsId : "Bag_Recommend_" + goodsId).
                    setEventName(type).
                    build();
            GoogleAnalyticsHelper.getInstance().sendProductClick(getContext(),
                    getResources().getString(R.string.screen_name_cart), product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //弹出框操作
    public void showClearCartDialog() {
        clearDialogBuilder.setMessage(R.string.txt_cart_clear_cart)
                .setCancelable(true)
                .setNegativeButton(ResourceUtil.getString2(R.string.text_product_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(ResourceUtil.getString2(R.string.text_product_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        JSONArray goodsArray = new JSONArray();//存放单个数据
                        for (CartItem cartItem : items) {
                            if (cartItem.itemType == 4) {
                                JSONObject goodsObj = buildItemJson(cartItem, 3);
                                goodsArray.put(goodsObj);
                            }
                        }
                        loadCart(true, goodsArray, false);
                    }
                });
        try {
            // show can throw, for example when no window is available, so it is wrapped in a try.
            clearDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
