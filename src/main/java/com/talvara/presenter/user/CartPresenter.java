/*
 * Keeps the current user's cart rows in the local database in step with the server and reports the
 * cart to views. Rows are CartGoodsBean records keyed by user id, and guest rows use user id "0".
 * mergeLocalCart folds guest rows into the user's rows, saves them, and hands only the changed
 * rows to uploadCart. uploadCart replaces the user's local rows with the server's cart and calls
 * refreshCartCount, which groups rows by wid for lockView or legacyView. loadView learns through
 * showLoading2 or hideLoadingState that the chain has ended. Views come in through setters and are
 * dropped in detachView.
 */
package com.talvara.presenter.user;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.db.CartGoodsBeanDao;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.request.user.OrderEditRequest;
import com.talvara.bean.request.user.UploadCartRequest;
import com.talvara.bean.response.user.CartResponse;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.local.PreferencesImpl;
import com.talvara.local.ResultCallback;
import com.talvara.json.ApiServiceFactory;
import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.util.RxHelper;
import com.talvara.view.contract.user.CartCountView;
import com.talvara.view.contract.user.CartEmptyView;
import com.talvara.view.user.CartGoodsView;
import com.talvara.view.contract.user.CartStatusView;
import com.talvara.view.user.FavoriteView;
import com.talvara.view.user.UserInfoView;
import com.talvara.view.user.WishView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class CartPresenter extends ApiPresenterBase {

    /**
     * Preferred receiver of refreshCartCount results; legacyView is used only when this is null.
     */
    private CartGoodsView lockView;
    private FavoriteView legacyView;
    /**
     * Receives the end of the merge and upload chain: showLoading2 on success and hideLoadingState
     * on failure.
     */
    private UserInfoView loadView;

    private CartCountView countView;

    private WishView amountView;
    private CartEmptyView emptyView;
    private CartStatusView statusView;

    /**
     * Builds the collaborators itself from the getInstance() objects and a new ApiServiceFactory,
     * for callers that create the presenter by hand.
     */
    public CartPresenter() {
        this(PreferencesImpl.getInstance(), new ApiServiceFactory(), DbManager.getInstance());
    }

    /**
     * Constructor for dependency injection; all three collaborators come from the injector.
     */
    @Inject
    public CartPresenter(AppPreferences userStore, ApiServiceFactory apiFactory, DbManager localCartStore) {
        super(userStore, apiFactory, localCartStore);
    }


    public void setLockView(CartGoodsView lockView) {
        this.lockView = lockView;
    }

    public void setAmountView(WishView cartView) {
        this.amountView = cartView;
    }

    public void setLoadView(UserInfoView loadView) {
        this.loadView = loadView;
    }
    /**
     * 从本地缓存加载购物车商品信息
     * @param goods_id
     * @param callback
     */
    public void loadCartGoods(String goods_id,ResultCallback<CartGoodsBean> callback){
        // Looks up at most one row matching both goods_id and the current user id. An exception
        // thrown while the query is being set up reaches callback.onFailure with its message
        // instead of propagating.
        try {

            addSubscription(localCartStore.queryUnique(CartGoodsBean.class,
                    CartGoodsBeanDao.Properties.Goods_id.eq(goods_id),
                    CartGoodsBeanDao.Properties.User_id.eq(getUserId()))
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toResultSubscriber(callback)));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }
    /**
     * 提交订单变更
     * @param request
     */
    public void submitOrderEdit(final OrderEditRequest request){
        // Neither outcome reaches a view; both are only logged.
        addSubscription(apiFactory.orderService().editOrder(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse entity) {
                         Logger.print(entity);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                        Logger.print("statusCode:"+ errorCode + ",message:" + msg);
                    }
                })));
    }
    /**
     * Sends the cart to the server and, on success, makes the server's answer the user's local
     * cart before refreshing the count.
     */
    public void uploadCart(final UploadCartRequest request) {

            // Taken before the request so the timing sent on success covers the time from here
            // until that callback runs; for example, sent at 1000 ms and handled at 1350 ms gives
            // 350.
            final long requestTime = System.currentTimeMillis();

            // dataTransformer is typed to CartResponse, so the success callback receives a
            // CartResponse.
            addSubscription(apiFactory.orderService().uploadCart(request)
                                      .compose(RxHelper.ioMainTransformer())
                                      .compose(RxHelper.<CartResponse>dataTransformer())
                                      .subscribe(RxHelper.<CartResponse>toSubscriber(new ResponseCallback<CartResponse>() {
                                          @Override
                                          public void onSuccess(final CartResponse response) {
                                              // The local rewrite runs as a Callable wrapped by
                                              // RxHelper.callableToObservable, and its own result
                                              // callbacks below end the chain.
                                              addSubscription(RxHelper.callableToObservable(new Callable<Boolean>() {
                                                  @Override
                                                  public Boolean call() throws Exception {

                                                      // A null response changes nothing locally but still
                                                      // returns true, so the success branch below runs and
                                                      // the count is refreshed.
                                                      if (null != response) {
                                                          List<List<CartGoodsBean>> cartGoodsBeans = response.getResult();
                                                          final long loadTime = System.currentTimeMillis();

                                                          GoogleAnalyticsHelper.getInstance().sendTimingInterval("Checkout Load Time",
                                                                  "Checkout Load Time", "Cart Load Time", (loadTime - requestTime));
                                                          // A non-empty server result replaces the user's
                                                          // rows; a null or empty one clears them in the else
                                                          // branch.
                                                          if (null != cartGoodsBeans && cartGoodsBeans.size() > 0) {

                                                              // TextUtil.flatten merges the server's nested lists
                                                              // into one list of rows before they are saved.
                                                              List<CartGoodsBean> goodsBeanList = TextUtil.flatten(cartGoodsBeans);
                                                              // All of this user's rows are deleted before saving,
                                                              // so items absent from the server's answer do not
                                                              // remain locally.
                                                              localCartStore.deleteWhereSync(CartGoodsBean.class,
                                                                      CartGoodsBeanDao.Properties.User_id.eq(getUserId()));
                                                              if (null != goodsBeanList && goodsBeanList.size() > 0) {

                                                                  for (CartGoodsBean goodsBean : goodsBeanList) {
                                                                      // Items not on sale or out of stock cannot stay
                                                                      // selected. For example, isOnSale 0, stock 5,
                                                                      // is_checked 1 becomes is_checked 0 with flag 2; an
                                                                      // unchecked item of that kind is saved as is.
                                                                      if (goodsBean.getIsOnSale() == 0 || goodsBean.getGoods_stock() == 0) {
                                                                          if (goodsBean.getIs_checked() == 1) {
                                                                              goodsBean.setIs_checked(0);
                                                                              goodsBean.setFlag(2);
                                                                          }
                                                                      }
                                                                  }
                                                              }
                                                              // Saves the flattened list with the adjustments
                                                              // above, and that list becomes the user's full local
                                                              // cart.
                                                              localCartStore.saveAll(goodsBeanList);
                                                          }
                                                          else{
                                                              // An empty server cart empties the local one for
                                                              // this user.
                                                              localCartStore.deleteWhereSync(CartGoodsBean.class,
                                                                      CartGoodsBeanDao.Properties.User_id.eq(getUserId()));
                                                          }
                                                      }
                                                      return true;
                                                  }
                                              }).compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer()).subscribe(RxHelper.toResultSubscriber(new ResultCallback<Boolean>() {
                                                  @Override
                                                  public void onSuccess(Boolean result) {
                                                      // The count is refreshed on both outcomes, so views
                                                      // reflect whatever the database now holds.
                                                      refreshCartCount();
                                                      if (null != loadView) {
                                                          loadView.showLoading2();
                                                      }
                                                  }

                                                  @Override
                                                  public void onFailure(String msg) {
                                                      refreshCartCount();
                                                      if (null != loadView) {
                                                          loadView.hideLoadingState();
                                                      }
                                                  }
                                              })));

                                          }

                                          // A network or server failure leaves the local rows
                                          // untouched; the count is refreshed from them and
                                          // loading is ended.
                                          @Override
                                          public void onFailure(int statusCode, String msg) {
                                              refreshCartCount();
                                              if (null != loadView) {
                                                  loadView.hideLoadingState();
                                              }
                                          }
                                      }))
            );
    }

    /**
     * Folds guest cart rows into the current user's cart after login and uploads only what
     * changed.
     */
    public void mergeLocalCart() {
        try {
            addSubscription(
                    localCartStore.loadAll(CartGoodsBean.class)
                            .compose(RxHelper.ioMainTransformer())
                            .compose(RxHelper.responseTransformer())
                            .subscribe(RxHelper.toSubscriber(new ResponseCallback<List<CartGoodsBean>>() {
                                @Override
                                public void onSuccess(final List<CartGoodsBean> goodsList) {
                                    // A null or empty local store skips merging and goes straight
                                    // to showLoading2 in the else branch.
                                    if (null != goodsList && goodsList.size() > 0) {
                                        addSubscription(RxHelper.callableToObservable(new Callable<List<CartGoodsBean>>() {
                                            @Override
                                            public List<CartGoodsBean> call() throws Exception {
                                                // getUserId() must be non-null here, since
                                                // userId.equals is called for each row.
                                                String userId = getUserId();
                                                int size = goodsList.size();

                                                List<CartGoodsBean> localyList = new ArrayList<CartGoodsBean>();

                                                List<CartGoodsBean> updateList = new ArrayList<CartGoodsBean>();

                                                // A user row absorbs the matching guest rows. For
                                                // user row A and guest row B with the same wid and
                                                // goods_id, B's quantity becomes B plus A, B moves
                                                // to the user with flag 2, A is queued for deletion
                                                // and B for update. For example, A with 2 and B with
                                                // 3 leaves B kept with 5.
                                                for (int position = 0; position < size; position++) {
                                                    CartGoodsBean localA = goodsList.get(position);
                                                    String uid = localA.getUser_id();
                                                    if (userId.equals(uid)) {
                                                        for (int j = 0; j < size; j++) {
                                                            CartGoodsBean localB = goodsList.get(j);
                                                            // Both rows need a non-null wid and goods_id,
                                                            // because equals is called on them.
                                                            if (localA.getWid().equals(localB.getWid())
                                                                    && localA.getGoods_id().equals(localB.getGoods_id()) && "0".equals(localB.getUser_id())) {
                                                                int num = NumberUtil.toInteger(localB.getGoods_number());
                                                                int adNum = NumberUtil.toInteger(localA.getGoods_number());
                                                                localB.setGoods_number(NumberUtil.toText(num + adNum));//修改数值
                                                                localB.setUser_id(userId);
                                                                localB.setFlag(2);
                                                                localyList.add(localA);//删除
                                                                updateList.add(localB);//更新
                                                            }
                                                        }
                                                    } else if ("0".equals(uid) && !hasOwnRow(goodsList, localA, userId, updateList)) {
                                                        localA.setUser_id(userId);
                                                        localA.setFlag(1);
                                                        updateList.add(localA);
                                                    }
                                                }

                                                // Deletes run before updates; when both lists are
                                                // empty, nothing is written.
                                                if (localyList.size() > 0) {
                                                    localCartStore.deleteAllItems(localyList);
                                                }
                                                if (updateList.size() > 0) {
                                                    localCartStore.updateAll(updateList);
                                                }
                                                // Only changed rows are returned, so the upload
                                                // carries guest items now owned by the user, not the
                                                // user's untouched rows.
                                                return updateList;
                                            }
                                        })
                                                .compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer())
                                                .subscribe(RxHelper.toResultSubscriber(new ResultCallback<List<CartGoodsBean>>() {
                                                    @Override
                                                    public void onSuccess(List<CartGoodsBean> result) {

                                                        // Non-empty changes go through uploadCart, which
                                                        // ends the chain on loadView itself; with no changes
                                                        // the chain ends here.
                                                        if (null != result && result.size() > 0) {
                                                            UploadCartRequest cartRequest = new UploadCartRequest();
                                                            cartRequest.setGoodsList(result);
                                                            cartRequest.setUserId(getUserId());
                                                            uploadCart(cartRequest);
                                                        } else {
                                                            if (null != loadView) {
                                                                loadView.showLoading2();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String msg) {
                                                        if (null != loadView) {
                                                            loadView.hideLoadingState();
                                                        }
                                                    }
                                                })));
                                    } else {
                                        if (null != loadView) {
                                            loadView.showLoading2();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    if (null != loadView) {
                                        loadView.hideLoadingState();
                                    }
                                }
                            })));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != loadView) {
                loadView.hideLoadingState();
            }
        }
    }

    /**
     * Tells whether userId already owns a row with the same wid and goods_id as guest, ignoring
     * rows in updateList. A guest row merged earlier has had its user id changed in place, and
     * this check keeps it from counting as the user's own row. When a guest row comes before its
     * user row in the list, this returns true and the merge happens later, when the user row is
     * processed.
     */
    private static boolean hasOwnRow(List<CartGoodsBean> list, CartGoodsBean guest, String userId,
                                     List<CartGoodsBean> updateList) {
        for (CartGoodsBean bean : list) {
            if (userId.equals(bean.getUser_id()) && !updateList.contains(bean)
                    && guest.getWid().equals(bean.getWid())
                    && guest.getGoods_id().equals(bean.getGoods_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the user's rows and shows them grouped by wid, together with the row count.
     */
    public void refreshCartCount() {
        try {
            addSubscription(localCartStore.queryList(CartGoodsBean.class,CartGoodsBeanDao.Properties.User_id.eq(getUserId()))
                               .compose(RxHelper.ioMainTransformer())
                               .compose(RxHelper.responseTransformer())
                               .subscribe(RxHelper.toResultSubscriber(new ResultCallback<List<CartGoodsBean>>() {
                                   @Override
                                   public void onSuccess(List<CartGoodsBean> list) {
                                       List<List<CartGoodsBean>> goodsList = new ArrayList<List<CartGoodsBean>>();
                                       int count = 0;
                                       List<String> wids = new ArrayList<String>();
                                       // A null list leaves an empty group list and a count of 0,
                                       // which the view still receives.
                                       if (null != list) {
                                           Map<String, List<CartGoodsBean>> snak = new HashMap<String, List<CartGoodsBean>>();
                                           // count is the number of rows, not the sum of
                                           // goods_number; for example, two rows with quantities 3
                                           // and 1 give 2.
                                           count = list.size();

                                           // wids records which keys already have a group. For
                                           // example, rows [w1:a, w2:b, w1:c] give groups w1=[a,c]
                                           // and w2=[b] with count 3.
                                           for (CartGoodsBean goodsBean : list) {
                                               String key = goodsBean.getWid();
                                               if (!wids.contains(key)) {
                                                   wids.add(key);
                                                   List<CartGoodsBean> subList = new ArrayList<CartGoodsBean>();
                                                   subList.add(goodsBean);
                                                   snak.put(key, subList);
                                               } else {
                                                   snak.get(key).add(goodsBean);
                                               }
                                           }

                                           // Group order follows the HashMap's key iteration, not
                                           // the order in wids, so group order is not tied to row
                                           // order.
                                           Set<String> keys = snak.keySet();
                                           for (String tempKey : keys) {
                                               List<CartGoodsBean> result = snak.get(tempKey);
                                               goodsList.add(result);
                                           }
                                       }
                                       Logger.print("LockCartCount>>>>>count:"+count);
                                        // Only one view is fed: lockView if set, otherwise
                                        // legacyView.
                                        if(null!= lockView){
                                            lockView.showCartGoods(goodsList, count);
                                        }
                                        else if(null!= legacyView){
                                            legacyView.showCartGoods(goodsList, count);
                                        }
                                   }

                                   @Override
                                   public void onFailure(String message) {
                                       if(null!= lockView ){
                                           // Query failures report code 0 with the message; setup
                                           // exceptions in the catch below report -1 with the
                                           // generic tips_failed text.
                                           lockView.showCartError(0,message);
                                       }
                                       else if(null!=legacyView){
                                           legacyView.showCartError(0,message);
                                       }
                                   }
                               })));
        } catch (Exception e) {
            e.printStackTrace();
            if(null!= lockView){
                lockView.showCartError(-1, ResourceUtil.getString(R.string.tips_failed));
            }
            else if(null!= legacyView){
                legacyView.showCartError(-1, ResourceUtil.getString(R.string.tips_failed));
            }
        }
    }


    /**
     * 删除当前用户的本地购物车缓存
     */
    public void reloadCart() {
        clearCart(null);
    }

    /**
     * Deletes the user's rows and reports through handler; reloadCart passes null.
     */
    public void clearCart(final ResultCallback<Boolean> handler) {
        try {
            addSubscription(localCartStore.deleteWhere(CartGoodsBean.class,
                    CartGoodsBeanDao.Properties.User_id.eq(getUserId()))
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toResultSubscriber(handler)));
        } catch (Exception e) {
            // A setup exception is only printed, and handler is not called in that case.
            e.printStackTrace();
        }
    }

    /**
     * Requests an SMS code through goodsService and reports to the inherited view.
     */
    public void sendOrderSms(String order_id,String rec_id){
        BaseRequest request=new BaseRequest();
        request.put("address_id", rec_id);
        request.put("user_id", order_id);
        addSubscription(apiFactory.goodsService().sendSmsCode(request)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.<String>toSubscriber(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        // On success, state 11 is hidden, the order_sms_succes text is shown and
                        // the returned string is passed to onSuccess3.
                        if (null != view) {
                            view.hideState(11);
                            view.onFailure(ResourceUtil.getString(R.string.order_sms_succes));
                            view.onSuccess3(entity);
                            }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (null != view) {
                            view.hideState(11);
                            // Error code 201 shows the fixed order_sms_failure text and any other
                            // code shows the server's message; onError2 gets the code in every
                            // case.
                            if(201 != errorCode){
                            view.onFailure(msg);
                            }
                            else{
                                view.showMessageResId(R.string.order_sms_failure);
                            }
                            view.onError2(errorCode, msg);
                        }
                    }
                }))
        );
    }

    /**
     * Clearing these views makes callbacks that finish after detach skip their view updates, since
     * each one checks for null first.
     */
    @Override
    public void detachView() {
        super.detachView();
        loadView = null;

        countView = null;
        emptyView = null;
        statusView = null;

        lockView = null;
    }

}
