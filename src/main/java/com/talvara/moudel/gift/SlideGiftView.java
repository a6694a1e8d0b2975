/*
 * Shows a horizontal strip of gift products and lets a logged-in user add one to the cart through
 * a product attribute dialog. A cart-icon tap arrives in onGiftClicked, which sends the user to
 * login, shows the host fragment's already-received dialog, or opens the attribute dialog.
 * Choosing a sibling spec in that dialog reloads the product detail and rebinds the dialog, and
 * continuing submits selectedGoods with quantity to the cart. setFragment must be called before
 * any tap, because every branch goes through hostFragment.
 */
package com.talvara.moudel.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.dialog.LoadingDialogFragment;
import com.talvara.R;
import com.talvara.bean.cart.CartBean;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.categroy.fragment.SubjectListFragment;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.CartManager;
import com.talvara.remote.session.UserManager;
import com.talvara.view.dialog.ProductAttributeDialog;
import com.talvara.view.widget.HorizontalRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class SlideGiftView extends LinearLayout {
    private HorizontalRecyclerView recyclerView;

    private GiftGoodsAdapter adapter;

    private SubjectListFragment hostFragment;

    private ProductAttributeDialog attrDialog;

    private Context context;

    /**
     * The product the dialog is currently showing; it is replaced when a sibling spec is loaded
     * and is what addToCart submits.
     */
    private ProductDetailBean.ProductGoodsInfoBean selectedGoods;
    private List<ProductDetailBean.ProductGoodsInfoBean> gifts = new ArrayList<>();
    /**
     * Starts at 1. onNumberChanged keeps it between 1 and the stock count.
     */
    private int quantity = 1;

    private String specialId;
    private String receivedGiftTips;

    private LoadingDialogFragment loadingDialog;
    /**
     * Tag of the most recent detail request; a response whose observer carries a different tag is
     * dropped.
     */
    public String requestId;
    /**
     * Upstream of the last detail request, kept so that the next request can cancel it.
     */
    public Subscription subscription;

    public SlideGiftView(Context context) {
        this(context, null);
    }

    public SlideGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this LinearLayout itself, so the strip's views become this view's
        // children.
        View view = View.inflate(context, R.layout.item_gift_view, this);
        recyclerView = (HorizontalRecyclerView) view.findViewById(R.id.rv_slide);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GiftItemDecoration(context.getResources().getDimensionPixelOffset(R.dimen.dp_8)));
        // Passes this view so adapter taps come back to onGiftClicked, and shares the gifts list
        // so setSlideGiftData only needs to refill it.
        adapter = new GiftGoodsAdapter(gifts, this);
        recyclerView.setAdapter(adapter);
    }

    public void setFragment(SubjectListFragment fragment) {
        this.hostFragment = fragment;
    }

    public void setSubjectId(String subjectId) {
        this.specialId = subjectId;
    }

    public void setReceivedGiftTips(String giftTips) {
        this.receivedGiftTips = giftTips;
    }

    public void setSlideGiftData(List<ProductDetailBean.ProductGoodsInfoBean> gifts) {
        this.gifts.clear();
        // A null list simply empties the strip.
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
        adapter.notifyDataSetChanged();
    }


    public void onGiftClicked(ProductDetailBean.ProductGoodsInfoBean giftGoods) {
        if (UserManager.getInstance().isLogin()) {
            // A non-empty tip means a gift was already received, so the host shows that message
            // instead of opening the dialog.
            if (StringUtil.isNotNullOrNull(receivedGiftTips)) {
                hostFragment.showReceivedDialog(receivedGiftTips);
            } else {
                showAttrDialog(giftGoods);
            }
        } else {
            // Not logged in: the host starts login with REQUEST_REFRESH.
            hostFragment.startLoginForResult(SubjectListFragment.REQUEST_REFRESH);
        }
    }

    public void showAttrDialog(ProductDetailBean.ProductGoodsInfoBean goods) {
        if (goods == null) {
            return;
        }
        // A dialog already showing is dismissed and nothing new opens, so a second tap closes it
        // instead of stacking a second dialog.
        if (hideAttrDialog()) {
            return;
        }
        selectedGoods = goods;
        attrDialog = new ProductAttributeDialog();
        Bundle data = new Bundle();
        data.putSerializable("extra_product_data", selectedGoods);
        // Sent under the key can_not_click_add_sub in the dialog's arguments.
        data.putBoolean("can_not_click_add_sub", true);
        attrDialog.setArguments(data);
        attrDialog.show(hostFragment.getFragmentManager(), "select_attr_dialog");
        attrDialog.setListener(new ProductAttributeDialog.OnAttributeSelectListener() {
            @Override
            public void onContinue() {
                // Continue submits whatever selectedGoods and quantity hold at that moment.
                addToCart();
            }

            @Override
            public void onBrotherSelected(ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean selectedBrothersBean) {
                try {
                    String goodsId = selectedBrothersBean.goods_id;
                    String wid = selectedBrothersBean.wid;
                    // A sibling without an id or wid is ignored, leaving the dialog on its current
                    // product.
                    if (StringUtil.isEmpty(goodsId) || StringUtil.isEmpty(wid)) {
                        return;
                    }
                    loadProductDetail(goodsId, wid);

                    FirebaseEventLogger.builderForContext(getContext())
                            .setContentType("goods_details_attribute_select")
                            .putExtra("id", goodsId).setEventName("goods_details_attribute_select").build();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNumberChanged(int quantity) {
                int totalStore = Integer.parseInt(selectedGoods.goods_number);
                SlideGiftView.this.quantity = quantity > totalStore ? totalStore : (quantity < 1 ? 1 : quantity);
            }
        });
    }

    private void loadProductDetail(String goodsId, String wId) {
        try {
            // A fresh, effectively unique tag for this request; responses to older requests
            // compare unequal and are dropped.
            requestId = (System.currentTimeMillis() * Math.random()) + "";
            // Before the new request starts, the old request's loading dialog is closed and its
            // subscription is cancelled.
            if (subscription != null) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    subscription.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            RequestParam param = new RequestParam();
            param.put("wid", wId);
            param.put("goods_id", goodsId);
            param.put("specialId", specialId);
            ApiClient.getProductApi().requestProductDetail(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<ProductDetailBean>>(getContext(), true, requestId) {
                        @Override
                        public void onSubscribe(Subscription s) {
                            super.onSubscribe(s);
                            // Keeps the upstream so the next loadProductDetail call can cancel
                            // this request.
                            subscription = upstream;
                            if (null != progressDialog) {
                                // A tap outside the progress dialog closes it.
                                progressDialog.setCanceledOnTouchOutside(true);
                            }
                        }

                        @Override
                        public void showLoading() {
                            super.showLoading();
                            // Keeps the dialog so a later request can dismiss it before cancelling
                            // this one.
                            loadingDialog = progressDialog;
                        }

                        @Override
                        public void onResult(NetResult<ProductDetailBean> result) {
                            // a newer request was started, so this result is stale
                            if (StringUtil.isNotNullOrNull(requestId) && !requestId.equals(requestTag)) {
                                dismissLoading();
                                return;
                            }
                            if (result.isSuccess() && result.result != null && result.result.BaseInfo != null) {
                                 selectedGoods = result.result.BaseInfo;
                                // The dialog is rebound only if it is still open; otherwise only
                                // selectedGoods changes.
                                if (attrDialog != null && attrDialog.isDialogShowing()) {
                                    attrDialog.bindProduct(selectedGoods);
                                }
                            } else {
                                result.showMessage(getContext());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtil.showShortToast(context.getString(R.string.text_network_require));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToCart() {
        // Nothing has been chosen in a dialog yet, so there is nothing to submit.
        if (selectedGoods == null) {
            return;
        }
        RequestParam param = new RequestParam();
        param.put("goods_id", selectedGoods.goods_id);
        param.put("wid", selectedGoods.wid);
        param.put("goods_number", quantity);
        param.put("specialId", specialId);
        CartManager.getInstance().submitCart(param, new ResultObserver<NetResult<CartBean>>(getContext(), true) {
            @Override
            public void onResult(NetResult<CartBean> result) {
                if (result.isSuccess()) {
                    // Refreshes the cart count from the returned cart before closing the dialog.
                    CartManager.getInstance().countCartGoods(result.result, false, true);
                    hideAttrDialog();
                } else if (result.isStatus20002()) {
                    hostFragment.loadSubjectData(false, false);
                    loadProductDetail(selectedGoods.goods_id, selectedGoods.wid);
                } else {
                    hideAttrDialog();
                }
                // The server's message is shown for every outcome, success included.
                result.showMessage(getContext());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.showShortToastRes(R.string.text_add_to_cart_failure);
            }
        });
    }

    /**
     * Returns true only when it actually closed a dialog; clearing the field lets later checks see
     * that no dialog is open.
     */
    public boolean hideAttrDialog() {
        if (attrDialog != null && attrDialog.isDialogShowing()) {
            attrDialog.dismiss();
            attrDialog = null;
            return true;
        }
        return false;
    }
}
