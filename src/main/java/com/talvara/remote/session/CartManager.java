/*
 * Sends cart requests through the user and common APIs, and turns a cart response into item counts
 * or filtered item lists. submitCart, fetchCart and submitCartAction each build the request from a
 * RequestParam, run it on the IO scheduler and deliver the result to the caller's observer on the
 * main thread. loadCart fetches the cart with an empty goods list and posts the total quantity as
 * a CartCountChangeEvent. The counting and filtering helpers walk the bundle lists, the gift list
 * and the plain goods list, and treat null lists as empty.
 */
package com.talvara.remote.session;

import android.content.Context;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.cart.CartBean;
import com.talvara.event.CartCountChangeEvent;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartManager {
    private static CartManager instance;

    private CartManager() {
    }

    public static CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    public void submitCart(RequestParam param, ResultObserver observer){
        ApiClient.getUserApi().addToCart(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查购物车
     */
    public void fetchCart(RequestParam param, ResultObserver observer) {
        // The caller's observer receives the raw response; nothing is counted or posted here,
        // unlike loadCart.
        ApiClient.getUserApi().uploadCartRaw(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitCartAction(RequestParam param, ResultObserver observer) {
        ApiClient.getCommonApi().addWish(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void loadCart(Context context, boolean loadingView) {
        RequestParam param = new RequestParam();
        // The request body is {"goods_list": []}. The JSONException catch is there because put
        // declares the checked exception.
        JSONObject jsonObject = new JSONObject();
        JSONArray  jsonArray2 = new JSONArray();
        try {
            jsonObject.put("goods_list",jsonArray2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.setJson(jsonObject.toString());
        getInstance().fetchCart(param, new ResultObserver<NetResult<CartBean>>(context, loadingView, CartBean.class) {
            @Override
            public void onSuccess(NetResult<CartBean> result) {
                if (result.isSuccess()){
                    CartBean cartBean = result.result;
                    // Passing false counts every item, checked or not, and true posts the total to
                    // CartCountChangeEvent subscribers.
                    CartManager.getInstance().countCartGoods(cartBean,false,true);//这里不监听购物车勾选的事件
                }
                // This log line runs after both branches, so it also appears when the result
                // reports failure.
                Logger.info("获取网络购物车成功>>>statusCode:" );
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.debug("tester", "添加商品至购物车失败");
            }
        });
    }

    /**
     * 购物车并且有换购商品的计算方法
     */
    public int countCartGoods(CartBean data,boolean isCountSelect,boolean isNotify){
        // Sums goods_number over every bundle's goods_list, then freeGiftList, then goods_list.
        // Example: bundle quantities 2 and 1, one gift of 1 and a plain item of 3 give 7 when
        // isCountSelect is false. Null data gives 0, and the event is still posted with that 0
        // when isNotify is true.
        int total = 0;
        if (data!=null){
            if (data.bundGoodsList!=null){
                for (CartBean.BundGoodsListBean item:data.bundGoodsList) {
                    total += countGoodsInList(item.goods_list,isCountSelect);
                }
            }
            total += countGoodsInList(data.freeGiftList,isCountSelect);
            total += countGoodsInList(data.goods_list,isCountSelect);
        }
        if (isNotify) EventBus.getDefault().post(new CartCountChangeEvent(total));
        return total;
    }

    /**
     * Gathers the same bundle and plain goods as countCartGoods but skips freeGiftList, so gift
     * items are counted there yet never returned here. Bundle items come first, then plain goods.
     */
    public List<CartBean.GoodsListBean> collectGoods(CartBean data,boolean needSelect){
        List<CartBean.GoodsListBean> goodsList = new ArrayList<>();
        if (data!=null){
            if (data.bundGoodsList!=null){
                for (CartBean.BundGoodsListBean item:data.bundGoodsList) {
                    goodsList.addAll(filterGoodsInList(item.goods_list,needSelect));
                }
            }
            goodsList.addAll(filterGoodsInList(data.goods_list,needSelect));
        }
        return goodsList;
    }

    /**
     * With needSelect, only items whose is_checked equals 1 add their goods_number; any other
     * value, including 0, is skipped. Example: quantities 2 (checked) and 5 (unchecked) give 2
     * with needSelect and 7 without.
     */
    public int countGoodsInList(List<CartBean.GoodsListBean> list,boolean needSelect){
        int total = 0;
        if (list!=null){
            for (CartBean.GoodsListBean goodsListBean:list) {
                if (needSelect){
                    if (goodsListBean.is_checked==1) total+=goodsListBean.goods_number;
                }else total+=goodsListBean.goods_number;
            }
        }
        return total;
    }

    /**
     * Uses the same is_checked rule as countGoodsInList, but returns the matching items themselves
     * in list order, in a new list the caller may modify.
     */
    public List<CartBean.GoodsListBean> filterGoodsInList(List<CartBean.GoodsListBean> list,boolean needSelect){
        List<CartBean.GoodsListBean> goodsList = new ArrayList<>();
        if (list!=null){
            for (CartBean.GoodsListBean goodsListBean:list) {
                if (needSelect){
                    if (goodsListBean.is_checked==1) goodsList.add(goodsListBean);
                }else goodsList.add(goodsListBean);
            }
        }
        return goodsList;
    }
}
