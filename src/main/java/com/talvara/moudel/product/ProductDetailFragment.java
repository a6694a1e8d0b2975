/*
 * Shows one product's detail screen. It reads the product ids and launch flags from the fragment
 * arguments, requests the product detail and the group-buy participant list, and renders the
 * gallery, prices, attributes, reviews, store, promotions and recommendations from the responses.
 * Picking a sibling variant in the attribute dialog swaps productId and productWid and reruns
 * loadProductDetail, whose requestId stamp keeps an older response from overwriting a newer one.
 * The goodsInfo field holds the last rendered product and is read by the click handlers, the
 * attribute dialog, cart submission, sharing and analytics, and several of these return early
 * while it is null. Scrolling fades the toolbar in, the cart badge follows CartCountChangeEvent,
 * and onDestroy uploads the seconds spent on the page.
 */
package com.talvara.moudel.product;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.DeviceUtil;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.dialog.LoadingDialogFragment;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.adapter.JoinUserAdapter;
import com.talvara.adapter.product.ProductPicPagerAdapter;
import com.talvara.base.BaseFragment;
import com.talvara.base.StateLayout;
import com.talvara.bean.cart.CartBean;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.db.LookedProductBean;
import com.talvara.bean.db.RecentViewsBean;
import com.talvara.bean.product.JoinOrderBean;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.bean.product.ProductDetailReviewBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.local.ResultCallback;
import com.talvara.enums.TypeMenuItem;
import com.talvara.event.CartCountChangeEvent;
import com.talvara.event.MenuItemSwitchEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.home.adapter.SpacingItemDecoration;
import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.CartManager;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;
import com.talvara.util.AppUtil;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.util.DeepLinkHandler;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.dialog.JoinOrderDialog;
import com.talvara.view.dialog.ProductAttributeDialog;
import com.talvara.view.dialog.ServiceDescriptionDialog;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.product.ProductReviewsActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.system.ChatWindowActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.JudgeNestedScrollView;
import com.talvara.view.widget.LikeAnimView;
import com.talvara.view.widget.LooperTextView;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.a.ColorDividerItemDecoration;
import com.talvara.view.widget.marqueelayout.MarqueeJoinAdapter;
import com.talvara.view.widget.marqueelayout.MarqueeLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * Serves as its own click listener for the detail views, as the gallery adapter's PicPageListener
 * (onPageHeightChanged, onPageCountChanged) and as the JoinOrderDialog listener, so all of these
 * callbacks read and write the same fields.
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener, ProductPicPagerAdapter.PicPageListener, JoinOrderDialog.JoinDialogListener {

    private static String defaultFlag = "230";
    /**
     * Upstream of the latest product-detail request, stored in onSubscribe so that the next
     * loadProductDetail call can cancel it before it starts another request.
     */
    public Subscription subscription;
    private Toolbar toolbar;
    private View shadowView;
    private View statusBarView;
    private RatioImageView thumbImage;
    private RecyclerView recommendRecycler;
    private ProductRecommendAdapter recommendAdapter;
    private List<ProductDetailBean.RecommendBean.RecommendGoodsBean> recommendList;
    private List<ProductDetailReviewBean.Reviews> reviewList;
    private ProductDetailBean.ProductGoodsInfoBean goodsInfo;
    private String saleUrl;
    private TextView codFeeTipText;
    private LooperTextView saleLooperText;
    private View saleDivider;
    private RelativeLayout saleLayout;
    private ImageView saleNextIcon;
    private ViewPager picturePager;
    private TextView picNumText;
    private FrameLayout outOfStockLayout;
    private TextView outOfStockText;
    private AppCompatTextView cartCountText;
    private AppCompatImageButton cartButton;
    private AppCompatImageButton serviceButton;
    private LinearLayout addCartLayout;
    private ProductPicPagerAdapter picturePagerAdapter;
    private String productId;
    private String productWid;
    /**
     * True for the first detail render unless the arguments set intentFlag to false;
     * showProductDetail clears it after the one cart lookup, so later variant reloads skip that
     * lookup.
     */
    private boolean fromIntent;
    private String appsflyerAction;
    private UserPresenter statsUploader;
    /**
     * Epoch seconds as a string, set when the view is created; onDestroy pairs it with endTime for
     * uploadStayTime.
     */
    private String startTime;
    private String endTime;
    private ProductPresenter historyRepo;
    /**
     * Time of the last tap on the price, used to detect a second tap within 500 ms; it starts at
     * the moment the view is created.
     */
    private long lastClickTime;
    private LoadingDialogFragment loadingDialog;
    private boolean fromH5 = false;
    /**
     * 1-based index of the picture on screen, shown in the "n/total" counter.
     */
    private int currentPicIndex = 1;
    /**
     * Quantity sent with addToCart; onNumberChanged keeps it between 1 and the stock count.
     */
    private int buyCount = 1;
    private ProductAttributeDialog attrDialog;
    private TextView reviewScoreText;
    private TextView viewAllText;
    private View reviewDivider;
    private ImageView reviewNextIcon;
    private LinearLayout reviewsLayout;
    private TextView likeNumText;
    private RelativeLayout guaranteeLayout;
    private RatioImageView defaultImage;
    private RelativeLayout picContainer;
    private JudgeNestedScrollView scrollView;
    private RelativeLayout storeLayout;
    private FloatingActionButton scrollTopButton;

    private LinearLayout joinOrderLayout;
    private CurrencyTextView addCartPriceText;
    private CurrencyTextView joinOrderPriceText;
    private CurrencyTextView pintuanPriceText;
    private MarqueeLayout joinMarquee;
    private TextView joinMoreText;
    private ArrayList<JoinOrderBean.JoinUserBean> joinUsers;
    private JoinOrderDialog joinDialog;
    /**
     * Join-user adapters keyed by marquee position. bindItem creates one per position on first
     * bind and reuses it after that, and the pause and resume helpers walk keys 0 to size-1.
     */
    private HashMap<Integer, JoinUserAdapter> joinAdapters;
    private TextView joinPeopleText;
    private int joinCount;
    /**
     * Set once the first original picture has downloaded; the 200 ms check in loadPictures reads
     * it to decide whether to put the share image in front.
     */
    private boolean imageLoaded;
    private String mediaSource;
    /**
     * Stamp of the newest detail request; onResult drops a response whose observer tag differs
     * from it.
     */
    public String requestId;

    int pageState = 1;
    RelativeLayout middleLayout;
    CurrencyTextView priceText;
    CurrencyTextView marketPriceText;
    TextView discountText;
    TextView titleText;
    TextView deliveryTimeText;
    TextView attrText;
    TextView descriptionText;
    TextView reviewsText;
    RatingBar ratingBar;
    RelativeLayout reviewsContainer;
    RecyclerView reviewsRecycler;
    ProductReviewsAdapter reviewAdapter;
    TextView storeText;
    TextView recommendTitleText;
    private RelativeLayout attrLayout;
    LikeAnimView likeView;
    private boolean firstLoad = true;

    /**
     * View.setOnScrollChangeListener exists only from API 23, so that call is made only there.
     */
    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Reports the screen view to Firebase before any data loads, using the same string for
        // screen name and class.
        FirebaseEventLogger.builderForContext(getContext())
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_goods_detail))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_goods_detail)).buildScreen();

        // productId and productWid identify the item. intentFlag (default true) enables the
        // one-time cart check, h5_to_product changes the Firebase view event name, and the flag
        // string feeds af_inner_mediasource, with a fixed fallback label.
        productId = getArguments().getString("productId");
        productWid = getArguments().getString("productWid");
        fromIntent = getArguments().getBoolean("intentFlag", true);
        fromH5 = getArguments().getBoolean("h5_to_product", false);
        appsflyerAction = getArguments().getString("actionTypeAppsflyer");
        mediaSource = getArguments().getString("open_product_detail_flag", "unknow mediasource");
        // Both lists are created before anything renders, because the show methods clear and
        // refill them in place.
        recommendList = new ArrayList<>();
        reviewList = new ArrayList<>();

        thumbImage = (RatioImageView) findView(R.id.iv_goods_thumb);
        statusBarView = findView(R.id.view_status_bar);
        toolbar = (Toolbar) findView(R.id.toolbar);
        shadowView = findView(R.id.view_shadow);
        scrollView = (JudgeNestedScrollView) findView(R.id.nsv_product_detail);
        recommendRecycler = (RecyclerView) findView(R.id.rv_product_detail);
        defaultImage = (RatioImageView) findView(R.id.iv_default);
        picContainer = (RelativeLayout) findView(R.id.rl_vp);
        picturePager = (ViewPager) findView(R.id.vp_product_picture);
        picNumText = (TextView) findView(R.id.tv_nums);

        likeView = (LikeAnimView) findView(R.id.cb_like);
        likeNumText = (TextView) findView(R.id.tv_like_num);
        outOfStockLayout = (FrameLayout) findView(R.id.fl_out_of_stock);
        outOfStockText = (TextView) findView(R.id.tv_out_of_stock);
        cartButton = (AppCompatImageButton) findView(R.id.btn_product_detail_cart);
        cartCountText = (AppCompatTextView) findView(R.id.tv_product_detail_num);
        // The badge starts hidden; onMessageEvent shows it once a non-zero cart count arrives.
        cartCountText.setVisibility(View.GONE);
        addCartLayout = (LinearLayout) findView(R.id.ln_add_cart);
        joinOrderLayout = (LinearLayout) findView(R.id.ln_join_order);
        addCartPriceText = (CurrencyTextView) findView(R.id.ctv_add_cart_price);
        joinOrderPriceText = (CurrencyTextView) findView(R.id.ctv_join_order_price);
        middleLayout = (RelativeLayout) findView(R.id.rl_middle);
        codFeeTipText = (TextView) findView(R.id.tv_cod_fee_shipping_tip);
        saleLayout = (RelativeLayout) findView(R.id.rl_sale);
        saleNextIcon = (ImageView) findView(R.id.iv_next);
        saleLooperText = (LooperTextView) findView(R.id.tv_product_attribute_sale);
        saleDivider = findView(R.id.view_four);
        priceText = (CurrencyTextView) findView(R.id.tv_product_detail_price);
        marketPriceText = (CurrencyTextView) findView(R.id.tv_product_detail_market_price);
        discountText = (TextView) findView(R.id.tv_product_detail_cutoff);
        titleText = (TextView) findView(R.id.tv_product_detail_title);
        deliveryTimeText = (TextView) findView(R.id.tv_product_detail_delivery_time);
        attrLayout = (RelativeLayout) findView(R.id.rl_product_detail_attr);
        attrText = (TextView) findView(R.id.tv_product_attribute);
        descriptionText = (TextView) findView(R.id.tv_product_detail_description);
        reviewsText = (TextView) findView(R.id.tv_product_detail_reviews);
        reviewsContainer = (RelativeLayout) findView(R.id.rl_product_detail_reviews);
        reviewNextIcon = (ImageView) findView(R.id.iv_reviews_next);
        reviewsLayout = (LinearLayout) findView(R.id.ll_reviews);
        reviewsRecycler = (RecyclerView) findView(R.id.rv_reviews);
        ratingBar = (RatingBar) findView(R.id.rb_product_detail);
        reviewScoreText = (TextView) findView(R.id.tv_reviews);
        viewAllText = (TextView) findView(R.id.tv_view_all);
        reviewDivider = findView(R.id.view_nine);
        storeText = (TextView) findView(R.id.tv_product_detail_store);
        storeLayout = (RelativeLayout) findView(R.id.rl_store);
        recommendTitleText = (TextView) findView(R.id.tv_detail_recommend);
        guaranteeLayout = (RelativeLayout) findView(R.id.rl_service_guarantee);
        serviceButton = (AppCompatImageButton) findView(R.id.icon_ke_fu);
        scrollTopButton = (FloatingActionButton) findView(R.id.iv_scroll);
        pintuanPriceText = (CurrencyTextView) findView(R.id.tv_join_order_price);
        joinMarquee = (MarqueeLayout) findView(R.id.ml_round_layout);
        joinMoreText = (TextView) findView(R.id.tv_join_more);
        joinPeopleText = (TextView) findView(R.id.tv_join_people);

        statsUploader = new UserPresenter();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Enables onCreateOptionsMenu, which inflates the home and share actions.
        setHasOptionsMenu(true);

        //适配状态栏高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // From API 22 the status bar spacer takes the status bar height. Below that it has no
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            layoutParams.height = ScreenUtil.getStatusBarHeightOrDefault(getContext());
        } else {
            layoutParams.height = 0;
        }
        // Toolbar and status spacer start fully transparent; the scroll listener in bindListeners
        // blends colorPrimary in as the page scrolls.
        toolbar.setBackgroundColor(0x00000000);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(0x00000000);

        // The toolbar thumbnail starts invisible and fades in with the toolbar through
        // blendToolbarColor.
        thumbImage.setAlpha(0);

        lastClickTime = System.currentTimeMillis();

        // Integer division by 1000 turns milliseconds into whole seconds.
        startTime = "" + System.currentTimeMillis() / 1000;

        historyRepo = new ProductPresenter();

        picturePagerAdapter = new ProductPicPagerAdapter(getContext());
        picturePagerAdapter.setPageListener(this);

        // Reviews get a vertical linear layout with a 0.5dp divider between rows.
        reviewsRecycler.setHasFixedSize(true);
        ColorDividerItemDecoration dividerItemDecoration = new ColorDividerItemDecoration(R.color.color_e5e5e5, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_0_5), LinearLayoutManager.VERTICAL);
        reviewsRecycler.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        reviewsRecycler.setLayoutManager(layoutManager);
        reviewAdapter = new ProductReviewsAdapter(getContext());
        reviewsRecycler.setAdapter(reviewAdapter);

        // Recommendations use a two-column staggered grid. Nested scrolling is turned off, so the
        // grid does not scroll on its own inside the outer scroll view.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setLayoutManager(manager);
        SpacingItemDecoration decoration = new SpacingItemDecoration(false);
        recommendRecycler.addItemDecoration(decoration);
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendAdapter = new ProductRecommendAdapter(getContext());
        recommendRecycler.setAdapter(recommendAdapter);

        // The content shows at once; the error view replaces it only if the detail request fails.
        stateLayout.showContent();
        // The gallery, placeholder and out-of-stock overlay start as squares the width of the
        // screen. The real height arrives later through onPageHeightChanged or the share image.
        try {
            ViewGroup.LayoutParams params = picturePager.getLayoutParams();
            params.height = ScreenUtil.getScreenWidth(getContext());
            ViewGroup.LayoutParams params2 = defaultImage.getLayoutParams();
            params2.height = ScreenUtil.getScreenWidth(getContext());

            ViewGroup.LayoutParams params3 = outOfStockLayout.getLayoutParams();
            params3.height = ScreenUtil.getScreenWidth(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the launching screen passed a share image, the placeholder shows it and the gallery
        // and counter stay hidden, so there is a picture on screen before the detail arrives.
        String url = getArguments().getString("SHARE_IMAGE_URL");
        if (StringUtil.isNotNullOrNull(url)) {
            defaultImage.setVisibility(View.VISIBLE);
            picturePager.setVisibility(View.GONE);
            picNumText.setVisibility(View.GONE);

            GlideApp.with(defaultImage).asBitmap().load(url).listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure the placeholder keeps its square size and centres whatever it
                    // holds.
                    defaultImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    defaultImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) defaultImage.getLayoutParams();
                    if (params1 == null) {
                        params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params1.width = ScreenUtil.getScreenWidth();
                    int w = resource.getWidth();
                    int h = resource.getHeight();
                    // Scales the height to the image's aspect ratio at full screen width. For
                    // example, an 800x1000 bitmap on a 1080-px screen gives 1000*1080/800 = 1350.
                    // The gallery and the out-of-stock overlay take the same height so that they
                    // line up with the placeholder.
                    params1.height = h * params1.width / w;
                    defaultImage.setLayoutParams(params1);
                    ViewGroup.LayoutParams layoutParams3 = picturePager.getLayoutParams();
                    layoutParams3.height = params1.height;
                    ViewGroup.LayoutParams params3 = outOfStockLayout.getLayoutParams();
                    params3.height = params1.height;
                    // Returning false lets Glide go on and place the bitmap into defaultImage.
                    return false;
                }
            }).into(defaultImage);
        }

        // Both requests start here, one after the other; the participant list does not wait for
        // the detail response.
        loadProductDetail();
        loadJoinOrders();

        // Requests the cart contents; the badge itself changes only in onMessageEvent.
        CartManager.getInstance().loadCart(getContext(), false);

        // Runs after the adapters and views above exist, since bindListeners attaches listeners to
        // them.
        bindListeners();

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the top without animation and hides the button at once.
                scrollView.scrollTo(0, 0);
                scrollTopButton.setVisibility(View.INVISIBLE);
            }
        });
        // This hide rule uses View's own scroll listener, which is separate from the
        // NestedScrollView listener that bindListeners sets for the toolbar fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Within 10 px of the top a visible button is hidden. The change is posted, so
                    // it runs after the current scroll callback.
                    if (scrollY < 10 && scrollTopButton.getVisibility() == View.VISIBLE) {
                        scrollTopButton.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollTopButton.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fetches the group-buy participants for productId with no loading dialog, tagging the
     * observer with the current requestId; errors get only the base observer's handling.
     */
    private void loadJoinOrders() {
        RequestParam requestParam = new RequestParam();
        requestParam.put("goods_id", productId);
        ApiClient.getProductApi().requestJoinOrderList(requestParam.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<JoinOrderBean>>(getContext(), false, requestId) {
                    @Override
                    public void onResult(NetResult<JoinOrderBean> result) {
                        // A null result is ignored by showJoinOrders, which leaves the marquee
                        // empty.
                        showJoinOrders(result.result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                });
    }

    /**
     * Sets the participant count label, then splits the user list into rows of three for the
     * marquee and pads the last row with random repeats.
     */
    private void showJoinOrders(JoinOrderBean result) {
        if (result == null) return;
        joinPeopleText.setText(result.getCount() + " " + getResources().getString(R.string.join_people));

        joinUsers = result.getUser_list();
        joinCount = result.getCount();
        //list戳成3的倍数
        List<JoinOrderBean.JoinUserBean> users = new ArrayList<>();
        users.addAll(joinUsers);
        // Pads the list to a multiple of three with randomly chosen existing users. With 4 users
        // the remainder is 1, so two picks bring it to 6, which makes two rows; 5 users get one
        // pick; 1 user is repeated twice. In case 1 the second pick can land on the first, because
        // the range grows after the first add.
        int res = users.size() % 3;
        switch (res) {
            case 0:
                break;
            case 1:
                users.add(users.get(randomInt(0, users.size() - 1)));
                users.add(users.get(randomInt(0, users.size() - 1)));
                break;
            case 2:
                users.add(users.get(randomInt(0, users.size() - 1)));
                break;
        }
        List<List<JoinOrderBean.JoinUserBean>> lists = new ArrayList<>();
        // Cuts the padded list into consecutive groups of three; an empty user list yields no
        // groups.
        int count = users.size() / 3;
        //生成clips
        for (int m = 0; m < count; m++) {
            List<JoinOrderBean.JoinUserBean> list = new ArrayList<>();
            for (int i = m * 3; i < (m + 1) * 3; i++) {
                list.add(users.get(i));
            }
            lists.add(list);
        }
        //构建round layout
        joinAdapters = new HashMap<>();
        MarqueeJoinAdapter adapter = new MarqueeJoinAdapter(lists) {

            @Override
            protected int getItemLayoutId() {
                return R.layout.item_join_list;
            }

            @Override
            protected void bindItem(View view, int position, Object item) {
                try {
                    List<JoinOrderBean.JoinUserBean> users = (List<JoinOrderBean.JoinUserBean>) item;
                    ConstraintLayout itemLayout = (ConstraintLayout) view;
                    RecyclerView recyclerView = (RecyclerView) itemLayout.findViewById(R.id.rl_join_user);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    if (!joinAdapters.containsKey(position) || joinAdapters.get(position) == null) {
                        JoinUserAdapter joinUserAdapter = new JoinUserAdapter(getContext(), users);
                        joinAdapters.put(position, joinUserAdapter);
                    }
                    JoinUserAdapter joinAdapter = joinAdapters.get(position);
                    recyclerView.setAdapter(joinAdapter);
                    // The listener is set again on every bind and replaces the earlier one.
                    // Tapping join in a row opens the attribute dialog as a group order (flag 3,
                    // type 2).
                    joinAdapter.setOnJoinClickListener(new JoinUserAdapter.OnJoinClickListener() {
                        @Override
                        public void onJoinClick() {
                            showAttrDialog(3, 2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        joinMarquee.setAdapter(adapter);
        //开始
        joinMarquee.start();
    }

    /**
     * JoinOrderDialog的回调
     */
    @Override
    public void onJoinClicked() {
        // Closes the participant dialog before opening the attribute dialog, so the two are not
        // stacked.
        if (joinDialog != null) {
            joinDialog.dismiss();
        }
        showAttrDialog(3, 2);
    }

    @Override
    public void onDialogShown() {
        // While the participant dialog is up, the marquee and the row timers stop;
        // onDialogDismissed restarts both.
        if (joinMarquee != null) joinMarquee.pause();
        pauseJoinAnims();
    }

    @Override
    public void onDialogDismissed() {
        if (joinMarquee != null) joinMarquee.resume();
        resumeJoinAnims();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the row timers when the page is hidden; onResume rebinds the rows through
        // notifyDataSetChanged.
        pauseJoinAnims();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeJoinAnims();
    }

    /***
     * 随机数
     * 生成minNumber到maxNumber之间的随机数
     */
    public static int randomInt(int minNumber, int maxNumber) {
        double randomNumber;  //如果ramdomNumber = Math.random()*Math.random(); 得到的不是随机数，是0-0.25之间的数
        // Returns an int from minNumber to maxNumber inclusive. Math.random() lies in [0,1), so
        // the value falls in [min, max+1) and the cast truncates it. For example, min 0, max 2 and
        // random 0.99 give 2.97, then 2.
        randomNumber = minNumber + (maxNumber - minNumber + 1) * Math.random();
        return (int) randomNumber;
    }

    /**
     * 加载商品详情
     */
    private void loadProductDetail() {
        // Creates a fresh requestId, cancels any detail request still running along with its
        // loading dialog, then requests the detail for productWid and productId with a visible
        // loading dialog.
        try {
            // onResult compares the stamp by string equality, so each call's value has to differ
            // from the previous one's.
            requestId = (System.currentTimeMillis() * Math.random()) + "";
            if (subscription != null) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The old upstream is cancelled so its callbacks stop, and its dialog is
                    // closed first so it does not stay on screen.
                    subscription.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            RequestParam requestParam = new RequestParam();
            requestParam.put("wid", productWid);
            requestParam.put("goods_id", productId);
            ApiClient.getProductApi().requestProductDetail(requestParam.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<ProductDetailBean>>(getContext(), true, requestId) {
                        @Override
                        public void onSubscribe(Subscription s) {
                            super.onSubscribe(s);
                            // upstream is the observer's Subscription; keeping it lets the next
                            // call cancel this request.
                            ProductDetailFragment.this.subscription = upstream;
                            if (progressDialog != null) {
                                // Lets the user close the loading dialog by touching outside it.
                                progressDialog.setCanceledOnTouchOutside(true);
                            }
                        }

                        @Override
                        public void showLoading() {
                            super.showLoading();
                            // Keeps a handle on the dialog so a newer request can dismiss it.
                            ProductDetailFragment.this.loadingDialog = progressDialog;
                        }

                        @Override
                        public void onResult(NetResult<ProductDetailBean> f) {
                            //异步请求，在请求返回的时候，确保之前的请求不会加载和显示
                            if (StringUtil.isNotNullOrNull(requestId) && !requestId.equals(requestTag)) {
                                dismissLoading();
                                return;
                            }
                            // A matching response clears the error view even when it is
                            // unsuccessful; only a success with a non-null BaseInfo renders the
                            // product, and a failure shows the server message.
                            stateLayout.showContent();
                            if (f.isSuccess()) {
                                if (f.result != null) {
                                    if (f.result.BaseInfo != null) {
                                        showProductDetail(f.result);
                                    }
                                }
                            } else {
                                f.showMessage(getContext());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Shows the error view, whose retry button reloads through the
                            // listener set in bindListeners.
                            stateLayout.showError();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProductDetail(ProductDetailBean f) {
        picContainer.setFocusableInTouchMode(true);//控件能够获得焦点
        picContainer.requestFocus();//获取焦点

        // goodsInfo is replaced before anything reads it. An open attribute dialog is rebound to
        // the new product, which is how a sibling picked in onBrotherSelected reaches the dialog.
        goodsInfo = f.BaseInfo;

        if (attrDialog != null && attrDialog.isDialogShowing()) {
            attrDialog.bindProduct(goodsInfo);
        }

        // Being off sale takes precedence over stock: is_on_sale 0 shows sold out even if stock
        // remains, and otherwise stock 0 shows out of stock. Both cases send the same Unavailable
        // event.
        if (NumberUtil.toInteger(goodsInfo.is_on_sale) == 0) {
            outOfStockLayout.setVisibility(View.VISIBLE);
            outOfStockText.setText(R.string.text_sold_out);
            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Status", "Detail - Unavailable");
        } else if (NumberUtil.toInteger(goodsInfo.goods_number) == 0) {
            outOfStockLayout.setVisibility(View.VISIBLE);
            outOfStockText.setText(R.string.text_out_of_stock);
            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Status", "Detail - Unavailable");
        } else {
            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Status", "Detail - Available");
            outOfStockLayout.setVisibility(View.GONE);
        }
        middleLayout.setVisibility(View.VISIBLE);

        // A null GoodsAttr hides the attribute row; an empty one shows it with the default prompt
        // text.
        if (goodsInfo == null || goodsInfo.GoodsAttr == null) {
            attrLayout.setVisibility(View.GONE);
        } else {
            attrLayout.setVisibility(View.VISIBLE);
            String attr = goodsInfo.GoodsAttr;
            if (TextUtil.isEmpty(attr)) {
                attr = ResourceUtil.getString2(R.string.text_product_detail_select_init);
            }
            attrText.setText(attr);
        }

        // Renders in this order: goods info (gallery, prices, store, promotions), reviews, the
        // recent-views record, then recommendations.
        showGoodsInfo(goodsInfo);

        showReviews(f);

        saveRecentView(goodsInfo);

        showRecommend(f.recommend.goodList);

        // Runs once per fragment. The product is stored in the looked-at list when it is in stock
        // but not in the cart, and removed from that list when the cart already holds it.
        if (fromIntent) {
            fromIntent = false;
            new CartPresenter().loadCartGoods(goodsInfo.goods_id, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    handleCartGoods((CartGoodsBean) object);
                }

                public void handleCartGoods(CartGoodsBean cartGoodsBean) {
                    // A missing cart row counts as quantity 0.
                    int buyNum = cartGoodsBean == null ? 0 : NumberParser.parseInt(cartGoodsBean.getGoods_number());
                    // Out-of-stock products leave the looked-at list untouched.
                    if (goodsInfo != null && NumberParser.parseInt(goodsInfo.goods_number) == 0) {
                        return;
                    }
                    if (buyNum == 0) {
                        LookedProductBean historyBean = new LookedProductBean();
                        historyBean.setGoods_id(goodsInfo.goods_id);
                        historyBean.setGoods_price(goodsInfo.shop_price);
                        historyBean.setGoods_thumb(goodsInfo.goods_original);
                        historyBean.setWid(goodsInfo.wid);
                        historyBean.setGoods_title(goodsInfo.goods_title);
                        historyBean.setCat_name(goodsInfo.cat_name);
                        historyRepo.saveLookedProduct(historyBean);
                        postEvent(new Event(4));
                    } else {
                        historyRepo.deleteLookedProduct(goodsInfo.goods_id);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }

        try {
            trackViewItem();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showReviews(ProductDetailBean f) {
        //显示获取到的评价
        try {
            // The list is cleared first, so a variant reload does not append to the previous
            // product's reviews.
            reviewList.clear();
            ProductDetailReviewBean review = f.review;
            // Label for the review count: "(0)" without data, otherwise the count in parentheses,
            // or "(999+)" above 999. For example, count "1200" gives "(999+)" and "12" gives
            // "(12)".
            String reviewStr = "(0)";
            if (review != null) {
                reviewList.addAll(review.data);
                if (StringUtil.isNotNullOrNull(review.count)) {
                    // A count that Integer.parseInt rejects throws into the catch below, and the
                    // remaining review views keep their previous state.
                    int numLocal = Integer.parseInt(review.count);
                    if (numLocal > 999) {
                        reviewStr = "(999+)";
                    } else {
                        reviewStr = "(" + review.count + ")";
                    }
                }
            }
            if (review != null && StringUtil.isNotNullOrNull(review.count)) {
                int count = Integer.parseInt(review.count);
                // View all appears only when the total exceeds 3 and at least 3 reviews came back.
                // For example, count 10 with 3 loaded shows it, and count 3 does not.
                if (count > 3 && reviewList.size() >= 3) {
                    reviewDivider.setVisibility(View.VISIBLE);
                    viewAllText.setVisibility(View.VISIBLE);
                } else {
                    reviewDivider.setVisibility(View.GONE);
                    viewAllText.setVisibility(View.GONE);
                }
            } else {
                reviewDivider.setVisibility(View.GONE);
                viewAllText.setVisibility(View.GONE);
            }

            if (reviewList.size() > 0) {
                reviewsLayout.setVisibility(View.VISIBLE);
            } else {
                reviewsLayout.setVisibility(View.GONE);
            }
            reviewsText.setText(String.format(ResourceUtil.getString2(R.string.text_product_detail_reviews), reviewStr));
            // Zero reviews hide the rating bar, score and arrow; otherwise the bar and the label
            // both show review.score.
            if (review == null || NumberParser.parseInt(review.count) == 0) {
                ratingBar.setVisibility(View.GONE);
                reviewScoreText.setVisibility(View.GONE);
                reviewNextIcon.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                reviewScoreText.setVisibility(View.VISIBLE);
                reviewNextIcon.setVisibility(View.VISIBLE);
                ratingBar.setRating(review.score);
                String reviewScoreStr = String.valueOf(review.score);
                reviewScoreText.setText(!StringUtil.isNotNullOrNull(reviewScoreStr) ? "0.0" : reviewScoreStr);
            }
            // The adapter gets the shared reviewList, which openReviews also checks for emptiness.
            reviewAdapter.replaceData((Collection) reviewList);
            reviewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showRecommend(List<ProductDetailBean.RecommendBean.RecommendGoodsBean> goodList) {
        // recommendList is the list the item click reads by position, so it is refilled even when
        // goodList is empty, which clears stale items.
        recommendList.clear();
        //显示推荐列表
        if (goodList != null && goodList.size() != 0) {
            recommendTitleText.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
            // Joins goods_sn values with commas for the AppsFlyer impression while building one GA
            // Product per item; every product gets position 1.
            StringBuilder stringBuilder = new StringBuilder();
            if (goodList.size() > 0) {
                List<Product> productList = new ArrayList<>();
                for (ProductDetailBean.RecommendBean.RecommendGoodsBean item : goodList) {
                    stringBuilder.append(item.goods_sn);
                    stringBuilder.append(",");
                    Product product = new Product();
                    product.setId("" + item.goods_id);
                    product.setName(item.goods_title);
                    product.setCategory(item.cat_name);
                    product.setPosition(1);
                    productList.add(product);
                }
                GoogleAnalyticsHelper.getInstance().sendProductImpressions(
                        getContext(), ResourceUtil.getString2(R.string.screen_name_product_detail_recommend), productList);
            }
            reportRecommendImpression(goodList, stringBuilder);
        } else {
            recommendTitleText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        }
        if (goodList != null) {
            recommendList.addAll(goodList);
        }
        recommendAdapter.replaceData((Collection) recommendList);
        recommendAdapter.notifyDataSetChanged();
    }

    private void reportRecommendImpression(List<ProductDetailBean.RecommendBean.RecommendGoodsBean> goodList, StringBuilder stringBuilder) {
        //上报推荐 impression
        try {
            if (goodList != null) {
                String prodIds = "";
                // Drops the trailing comma, so "A1,B2," becomes "A1,B2". A builder of length 1
                // holds only a comma (one empty goods_sn), and prodIds then stays empty.
                if (stringBuilder != null && stringBuilder.length() > 1) {
                    prodIds = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                }
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_content_id", prodIds);
                eventValue.put("af_inner_mediasource", "recommend productdetail");
                AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_impression", eventValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGoodsInfo(ProductDetailBean.ProductGoodsInfoBean goodsInfo) {
        if (goodsInfo != null) {
            // Starts the gallery load first; the remaining steps are text and visibility updates.
            loadPictures(goodsInfo);

            String title = goodsInfo.goods_title;
            titleText.setText(title);

            // The like box reflects the server's is_Collect, and wish_count falls back to "0" when
            // it is missing.
            likeView.setChecked(goodsInfo.is_Collect);
            String likeNum = StringUtil.isNotNullOrNull(goodsInfo.wish_count) ? goodsInfo.wish_count : "0";
            likeNumText.setText(likeNum);

            // Prices go through Double.parseDouble, so shop_price and market_price have to be
            // numeric strings; the market price is drawn struck through.
            priceText.setCurrency(Double.parseDouble(goodsInfo.shop_price));
            marketPriceText.setCurrency(Double.parseDouble(goodsInfo.market_price));
            marketPriceText.setStrikeThrough();

            discountText.setText(goodsInfo.discount + ResourceUtil.getString2(R.string.text_product_detail_cotoff));

            // show_discount_icon 0 hides the discount label and 1 shows it; any other value leaves
            // the visibility from the previous render.
            if (goodsInfo.show_discount_icon == 0) {
                discountText.setVisibility(View.GONE);
            } else if (goodsInfo.show_discount_icon == 1) {
                discountText.setVisibility(View.VISIBLE);
            }


            deliveryTimeText.setText(goodsInfo.delivery_time);
            // The store row and the store name appear only with store data; the name is filled
            // into a format string resource.
            if (goodsInfo.getStore() != null) {
                storeLayout.setVisibility(View.VISIBLE);
                storeText.setVisibility(View.VISIBLE);
                String temp = ResourceUtil.getString2(R.string.text_product_detail_store);
                String format = String.format(temp, goodsInfo.getStore().name);
                Logger.debug(format);
                storeText.setText(format);
            } else {
                storeLayout.setVisibility(View.GONE);
                storeText.setVisibility(View.GONE);
            }

            if (StringUtil.isNotNullOrNull(goodsInfo.cod_fee_shipping_tip)) {
                codFeeTipText.setVisibility(View.VISIBLE);
                codFeeTipText.setText(goodsInfo.cod_fee_shipping_tip);
            } else {
                codFeeTipText.setVisibility(View.GONE);
            }

            List<String> list = new ArrayList<>();
            list.clear();
            // saleUrl changes only when bundledActivity is present, so a product without one keeps
            // the earlier value. That value also decides the arrow and what the tap in onClick
            // does.
            if (goodsInfo.bundledActivity != null) {
                saleUrl = goodsInfo.bundledActivity.bundledSpecialUrl;
            }
            if (goodsInfo.bundledActivity != null && goodsInfo.bundledActivity.discountRange != null) {
                list.addAll(goodsInfo.bundledActivity.discountRange);
            }
            // The promotion row shows when there is at least one discount range line, and the
            // looper text cycles through the list.
            if (list.size() > 0) {
                saleLayout.setVisibility(View.VISIBLE);
                saleDivider.setVisibility(View.VISIBLE);
                saleLooperText.setTipList(list);
            } else {
                saleLayout.setVisibility(View.GONE);
                saleDivider.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNullOrNull(saleUrl)) {
                saleNextIcon.setVisibility(View.VISIBLE);
            } else {
                saleNextIcon.setVisibility(View.GONE);
            }

            // The group price fills both the join button and the group price label; the
            // add-to-cart button shows the shop price.
            joinOrderPriceText.setCurrency(goodsInfo.pintuan_price);
            pintuanPriceText.setCurrency(goodsInfo.pintuan_price);
            addCartPriceText.setCurrency(Double.parseDouble(goodsInfo.shop_price));
        }
    }

    @Override
    public void onPageHeightChanged(int height) {
        // The gallery adapter calls this with a picture's height; non-positive heights are only
        // logged.
        if (height > 0 && picturePager != null) {

            // The placeholder is hidden early only when the gallery is more than 100 px taller
            // than it, for example 1350 against 1080. Otherwise loadPictures hides it after its
            // 300 ms delay.
            int pictureChangedHeight = height - defaultImage.getLayoutParams().height;  // gallery占据位置 - defaultImageview占据的位置
            if (pictureChangedHeight > 100) {
                defaultImage.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) picturePager.getLayoutParams();
            if (params1 == null) {
                params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The old height is kept so the change can be animated from it; equal heights skip the
            // animation.
            int oldHeight = params1.height;
            params1.height = height;
            Logger.debug("图片高度：" + params1.height);
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            picturePager.setLayoutParams(params1);
            ScreenUtil.getScreenWidth();
            if (oldHeight != height) {
                animatePicHeight(oldHeight, height);
            }
        } else {
            Logger.debug("保存当前选择的坐标，并且没有加载图片>>>height:" + height);
        }
    }

    @Override
    public void onPageCountChanged(int pictureNum) {
        // Clamps the counter when the picture set shrinks. For example, index 5 with 3 pictures
        // becomes "3/3".
        if (currentPicIndex > pictureNum) {
            currentPicIndex = pictureNum;
        }
        picNumText.setText(currentPicIndex + "/" + pictureNum);
    }

    public void animatePicHeight(int lastHeight, int height) {

        int screenWidth = ScreenUtil.getScreenWidth();
        // Animates the gallery height over 200 ms. A negative start (a MATCH_PARENT or
        // WRAP_CONTENT constant) is replaced by the screen width, which is the square size set in
        // onViewCreated.
        ValueAnimator gvHeightAnimator = ValueAnimator.ofInt(lastHeight >= 0 ? lastHeight : screenWidth, height);
        gvHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int h = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = picturePager.getLayoutParams();
                layoutParams.height = h;
                picturePager.requestLayout();

                // The out-of-stock overlay takes the same height on each frame so it keeps
                // covering the gallery.
                ViewGroup.LayoutParams params3 = outOfStockLayout.getLayoutParams();
                params3.height = h;
            }
        });
        gvHeightAnimator.setDuration(200);
        gvHeightAnimator.start();
    }


    private void loadPictures(ProductDetailBean.ProductGoodsInfoBean goodsInfo) {
        // picList is the bean's own list, so the share-image entry inserted below also stays in
        // goodsInfo.PicList. With no pictures the method returns, the gallery stays hidden and the
        // placeholder keeps showing.
        final List<ProductDetailBean.ProductGoodsInfoBean.PicListBean> picList = goodsInfo.PicList;

        if (picList == null || picList.size() == 0) {
            return;
        }
        //处理图片加载超时，启动线程异步显示url对应的图片
        String url = picList.get(0).goods_original;
        Flowable<String> fromCallableObservable = Flowable.just(url);
        fromCallableObservable.subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return loadImageFile(s);
            }

            public String loadImageFile(String imageUrl) {
                File imageFile = null;
                try {
                    imageFile = GlideApp.with(getContext())
                            .download(imageUrl)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    return imageFile.getName();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning null from map makes RxJava 2 signal an error, which handleImageError
                // ignores, so imageLoaded stays false.
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showImageLoaded(s);
            }

            public void showImageLoaded(String fileName) {
                if (fileName != null) {
                    imageLoaded = true;
                }
                Logger.debug(fileName + "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                handleImageError(t);
            }

            public void handleImageError(Throwable throwable) throws Exception {

            }
        });

        // After 200 ms the gallery is shown whether or not the download has finished. If it has
        // not, the share image is put in front, so the first page matches the placeholder already
        // on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!imageLoaded) {
                    //未成功加载，则加载分享打开时的静态图片
                    String url = getArguments().getString("SHARE_IMAGE_URL");
                    if (StringUtil.isNotNullOrNull(url)) {
                        ProductDetailBean.ProductGoodsInfoBean.PicListBean bean = new ProductDetailBean.ProductGoodsInfoBean.PicListBean();
                        bean.goods_img = url;
                        bean.goods_original = url;
                        bean.goods_thumb = url;

                        picList.add(0, bean);

                        // Marks the inserted first entry through setRemoveFirstPending(true) and
                        // gives the adapter the pager.
                        picturePagerAdapter.setRemoveFirstPending(true);
                        picturePagerAdapter.setViewPager(picturePager);
                    }
                }

                picturePagerAdapter.setPictures(picList);

                picturePager.setAdapter(picturePagerAdapter);
                picNumText.setText("1/" + picList.size());

                // Starts at a multiple of the picture count, for example item 500 for 5 pictures,
                // so the modulo in onPageSelected maps it to picture 1.
                picturePager.setCurrentItem(picList.size() * 100);

                picturePagerAdapter.notifyDataSetChanged();
                if (picList != null) {
                    if (picList.size() > 0) {
                        // The toolbar thumbnail shows the first picture's small image.
                        ImageLoader2.load((ImageView) thumbImage, picList.get(0).goods_thumb, (ImageLoadCallback) null);
                    }
                }
                // The placeholder is hidden 300 ms after the pager is made visible below, so both
                // are on screen for that short span.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        defaultImage.setVisibility(View.GONE);
                    }
                }, 300);

                picturePager.setVisibility(View.VISIBLE);
                picNumText.setVisibility(View.VISIBLE);
            }
        }, 200);

    }


    private void saveRecentView(final ProductDetailBean.ProductGoodsInfoBean goodsInfo) {
        // Nothing is stored without a goods_id. The record copies the display fields and takes the
        // current time in milliseconds as viewTimes.
        if (goodsInfo == null || com.fenvatec.library.util.StringUtil.isEmpty(goodsInfo.goods_id)) {
            return;
        }
        final RecentViewsBean recent = new RecentViewsBean();
        recent.setGoods_attr(goodsInfo.GoodsAttr);
        recent.setGoods_id(goodsInfo.goods_id);
        recent.setGoods_name(goodsInfo.goods_title);
        recent.setGoods_thumb(goodsInfo.goods_img);
        recent.setGoods_price(goodsInfo.shop_price);
        recent.setMarket_price(goodsInfo.market_price);
        recent.setWid(goodsInfo.wid);
        recent.setWarehouse_code(goodsInfo.warehouse_code);
        recent.setWarehouse_name(goodsInfo.warehouse_name);
        recent.setViewTimes(String.valueOf(System.currentTimeMillis()));


        // An existing row for this goods_id is deleted first, and the new record is saved only if
        // the delete reports true. Without an existing row, the record is saved directly.
        historyRepo.loadRecentView(goodsInfo.goods_id, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleRecentView((RecentViewsBean) object);
            }

            public void handleRecentView(RecentViewsBean recentViewsBean) {
                if (recentViewsBean != null) {
                    historyRepo.deleteRecentView(goodsInfo.goods_id, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            handleDeleteResult((Boolean) object);
                        }

                        public void handleDeleteResult(Boolean result) {
                            if (result) historyRepo.saveRecentView(recent);
                        }

                        @Override
                        public void onFailure(String msg) {
                            Logger.debug(msg);
                        }
                    });
                } else {
                    historyRepo.saveRecentView(recent);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.debug(msg);
            }
        });

    }

    private void showAttrDialog(int flag, int type) {
        // Needs the loaded product. If the dialog is already open, the call only closes it and
        // returns, so a second tap on the same entry toggles it.
        if (goodsInfo == null) {
            return;
        }
        if (dismissAttrDialog()) {
            return;
        }

        attrDialog = new ProductAttributeDialog();
        Bundle bundle = new Bundle();
        // flag goes to the dialog as product_type; type is captured by the listener and becomes
        // is_pin_tuan in addToCart. Callers pass (1,0) from the attribute row, (3,0) from add to
        // cart, (3,1) from join order and (3,2) from the participant list.
        bundle.putSerializable("extra_product_data", goodsInfo);
        bundle.putInt("product_type", flag);
        attrDialog.setArguments(bundle);
        attrDialog.show(getFragmentManager(), "select_attr_dialog");
        attrDialog.setListener(new ProductAttributeDialog.OnAttributeSelectListener() {

            @Override
            public void onContinue() {
                addToCart(type);
            }

            @Override
            public void onNumberChanged(int productNum) {
                try {
                    int goodsNumber = NumberUtil.toInteger(goodsInfo.goods_number);
                    // Compares with the previous buyCount to log an increase or a decrease, then
                    // clamps. With stock 5, a request of 7 stores 5 and a request of 0 stores 1;
                    // with stock 0, any positive request stores 0.
                    if (productNum > buyCount) {
                        FirebaseEventLogger.builderForContext(getContext())
                                .setEventName("goods_details_add_number")
                                .addItem(goodsInfo)
                                .putExtra("quantity", Integer.valueOf(productNum))
                                .build();
                    } else {
                        FirebaseEventLogger.builderForContext(getContext())
                                .setEventName("goods_details_cut_number")
                                .addItem(goodsInfo)
                                .putExtra("quantity", Integer.valueOf(productNum))
                                .build();
                    }
                    buyCount = productNum > goodsNumber ? goodsNumber : (productNum < 1 ? 1 : productNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBrotherSelected(ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean item) {
                try {
                    String goodsId = item.goods_id;
                    String wid = item.wid;
                    // A sibling without goods_id or wid is ignored. Otherwise the ids switch and
                    // the detail reloads, and the dialog, still open, is rebound when
                    // showProductDetail receives the new response.
                    if (com.fenvatec.library.util.StringUtil.isEmpty(goodsId) || com.fenvatec.library.util.StringUtil.isEmpty(wid)) {
                        return;
                    }
                    productWid = wid;
                    productId = goodsId;
                    loadProductDetail();
                    FirebaseEventLogger.builderForContext(getContext())
                            .setContentType("goods_details_attribute_select")
                            .putExtra("id", goodsId)
                            .setEventName("goods_details_attribute_select")
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean dismissAttrDialog() {
        // Returns true only if a showing dialog was closed, and drops the reference so that
        // showAttrDialog builds a fresh one next time. Back navigation uses the result to close
        // the dialog instead of finishing the activity.
        boolean dialogDismiss = false;
        if (attrDialog != null && attrDialog.isDialogShowing()) {
            attrDialog.dismiss();
            dialogDismiss = true;
            attrDialog = null;
        }
        return dialogDismiss;
    }

    private void bindListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissAttrDialog()) {
                    return;
                }

                FirebaseEventLogger.builderForContext(getContext())
                        .setContentType("GoodsDetails_Back").setEventName("GoodsDetails_Back").build();
                getActivity().finish();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // Fades the toolbar in over the first (getScreenHeight minus toolbar height)
                    // pixels. With 1080 and a 168-px toolbar the span is 912, and a scroll of 456
                    // px gives alpha 1 - 456/912 = 0.5. At 912 px or more, the max with 0 makes
                    // alpha 1.
                    int hy = v.getScrollY();
                    int contentHeight = getScreenHeight();
                    int height = contentHeight - toolbar.getHeight();
                    float alpha = 1.0F - Math.max((height - hy) / (float) height, 0.0F);

                    int toolbarColor = blendToolbarColor(getResources().getColor(R.color.colorPrimary), alpha);
                    toolbar.setBackgroundColor(toolbarColor);
                    // The status-bar spacer takes the same blended colour, so the two read as one
                    // bar.
                    statusBarView.setBackgroundColor(toolbarColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                try {
                    // Checks the position against the list size, because the list is refilled on
                    // each render. The recommended product opens in a new detail activity with
                    // CLEAR_TOP, its share image and its own media-source flag.
                    if (recommendList != null && recommendList.size() > i) {
                        ProductDetailBean.RecommendBean.RecommendGoodsBean goodsBean = recommendList.get(i);
                        FirebaseEventLogger.builderForContext(getContext())
                                .addItem(goodsBean)
                                .setEventName("goods_details_recommend").build();
                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("productId", NumberUtil.toStringValue(Integer.valueOf(goodsBean.goods_id)));
                        intent.putExtra("productWid", NumberUtil.toStringValue(Integer.valueOf(goodsBean.wid)));
                        intent.putExtra("SHARE_IMAGE_URL", goodsBean.goods_original);
                        intent.putExtra("open_product_detail_flag", "recommend_goods_detail");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        View errorView = stateLayout.getStateView(StateLayout.STATE_ERROR);
        View errorStateButton = errorView.findViewById(R.id.errorStateButton);

        errorStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads the detail only when the network check passes; the true
                // argument lets the check notify the user.
                if (NetworkUtil.checkNetworkAndNotify(true)) {
                    loadProductDetail();
                }
            }
        });

        saleLayout.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        reviewsContainer.setOnClickListener(this);
        storeText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        addCartLayout.setOnClickListener(this);
        joinOrderLayout.setOnClickListener(this);
        joinMoreText.setOnClickListener(this);

        likeView.setOnLikeCheckedListener(new LikeAnimView.OnLikeCheckedListener() {
            @Override
            public void onLikeChecked(boolean isChecked) {
                try {
                    if (!NetworkUtil.checkNetwork(getContext(), true)) {
                        return;
                    }

                    // Logged-out users are sent to login, and the box is unchecked again.
                    if (UserManager.getInstance().isLogin()) {
                        GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Favorite", "Detail - Favorite Tab");

                        // The count is adjusted from the server values of the last load, not from
                        // the last toggle. With wish_count "10" and is_Collect false, checking
                        // shows 11 and unchecking shows 10 again; with is_Collect true, unchecking
                        // shows 9 and checking again shows 10.
                        if (isChecked) {
                            addFavorite();
                            String wish_count = !goodsInfo.is_Collect && StringUtil.isNotNullOrNull(goodsInfo.wish_count) ? String.valueOf(Integer.parseInt(goodsInfo.wish_count) + 1) : goodsInfo.wish_count;
                            likeNumText.setText(wish_count);
                        } else {
                            removeFavorite();

                            String wish_count = goodsInfo.is_Collect && StringUtil.isNotNullOrNull(goodsInfo.wish_count) && !"0".equals(goodsInfo.wish_count) ? String.valueOf(Integer.parseInt(goodsInfo.wish_count) - 1) : goodsInfo.wish_count;
                            likeNumText.setText(wish_count);
                        }
                    } else {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        likeView.setChecked(false);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });


        picturePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    picturePagerAdapter = (ProductPicPagerAdapter) picturePager.getAdapter();
                    // Reads the adapter back from the pager and maps the page position into
                    // 1..pictureNum. For example, position 502 with 5 pictures shows "3/5".
                    int pictureNum = picturePagerAdapter.pictures.size();
                    currentPicIndex = position % pictureNum + 1;
                    String picNum = currentPicIndex + "/" + pictureNum;
                    picNumText.setText(picNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        reviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A tap on any review row opens the full list, the same as the header and View
                // all.
                try {
                    openReviews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewAllText.setOnClickListener(this);
        guaranteeLayout.setOnClickListener(this);
        attrLayout.setOnClickListener(this);
    }

    private void openReviews() {
        // Opens the review list only for a loaded product with at least one review, passing
        // goods_id and goods_sn.
        if (goodsInfo != null && reviewList.size() > 0) {
            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Reviews", "Detail - Reviews Tab");
            FirebaseEventLogger.builderForContext(getContext())
                    .addItem(goodsInfo)
                    .setEventName("goods_details_review")
                    .build();
            Intent intent = new Intent(getContext(), ProductReviewsActivity.class);
            Logger.debug(goodsInfo.goods_id);
            intent.putExtra("goods_id", goodsInfo.goods_id);
            intent.putExtra("goodsSn", goodsInfo.goods_sn);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_ke_fu:
                openChat();
                break;

            case R.id.tv_product_detail_store:
                // A store tap opens the store page with the numeric store id and the store name;
                // without goodsInfo or store data the tap does nothing.
                if (goodsInfo != null) {
                    FirebaseEventLogger.builderForContext(getContext())
                            .setContentType("GoodsDetails_Shop")
                            .setEventName("select_content")
                            .build();
                    ProductDetailBean.ProductGoodsInfoBean.ProductStoreBean goodsStore = goodsInfo.getStore();
                    if (goodsStore != null) {
                        Intent intent1 = new Intent(getContext(), StoreDetailActivity.class);
                        intent1.putExtra("storeId", NumberUtil.toInteger(goodsStore.id));
                        intent1.putExtra("storeName", goodsStore.name);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.btn_product_detail_cart:
                Intent intent = new Intent(getContext(), CartActivity.class);
                startActivity(intent);

                FirebaseEventLogger.builderForContext(getContext())
                        .setContentType("goods_details_bag_click")
                        .setEventName("goods_details_bag_click").build();
                break;

            case R.id.rl_product_detail_attr:
                GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Color&Size", "Detail - Color&Size Tab");
                FirebaseEventLogger.builderForContext(getContext())
                        .setContentType("GoodsDetails_Attribute")
                        .setEventName("select_content").build();
                showAttrDialog(1, 0);
                break;

            case R.id.ln_add_cart:
                showAttrDialog(3, 0);
                break;

            case R.id.ln_join_order:
                showAttrDialog(3, 1);
                break;

            case R.id.rl_sale:
                // The promotion URL goes through the app's deep-link handler; without a URL the
                // tap does nothing.
                if (StringUtil.isNotNullOrNull(saleUrl)) {
                    Uri parse = Uri.parse(saleUrl);
                    DeepLinkHandler.handleDeepLink(getContext(), parse, null);
                }
                break;

            case R.id.tv_product_detail_price:
                // Two taps on the price within 500 ms copy goods_sn to the clipboard. Each tap
                // resets the timer, so a third quick tap copies again, and because lastClickTime
                // starts at view creation, a tap within 500 ms of opening also copies.
                if (System.currentTimeMillis() - lastClickTime <= 500) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("text label", goodsInfo.goods_sn);
                    cmb.setPrimaryClip(myClip);
                    ToastUtil.showShortToastRes(R.string.copy_sn_to_clipboard);
                }
                lastClickTime = System.currentTimeMillis();
                break;

            case R.id.tv_product_detail_description:
            case R.id.rl_product_detail_reviews:
                // Shared case. The reviews container opens the reviews, and the description opens
                // url_mdesc in the in-app browser (an empty URL if no product has loaded) with
                // sharing and title capture turned off.
                if (v.getId() == R.id.rl_product_detail_reviews) {
                    openReviews();
                } else if (v.getId() == R.id.tv_product_detail_description) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Description", "Detail - Description Tab");
                    FirebaseEventLogger.builderForContext(getContext())
                            .addItem(goodsInfo)
                            .setEventName("goods_details_descrition")
                            .build();
                    Intent intent1 = new Intent(getContext(), BrowserActivity.class);
                    intent1.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.title_description));

                    String description = goodsInfo == null ? "" : goodsInfo.url_mdesc;
                    intent1.putExtra("WEB_VIEW_URL", description);
                    intent1.putExtra("is_share_enable", false);
                    intent1.putExtra("CATCH_TITLE", false);
                    startActivity(intent1);
                }
                break;

            case R.id.rl_service_guarantee:
                ServiceDescriptionDialog descriptionDialog = new ServiceDescriptionDialog();
                descriptionDialog.show(getFragmentManager(), "Service Description");
                break;

            case R.id.tv_view_all:
                openReviews();
                break;

            case R.id.tv_join_more:
                try {
                    // The participant dialog is built once, from the users and count of the first
                    // join response, and reused afterwards; its listener is set again before each
                    // show.
                    if (joinDialog == null) {
                        joinDialog = JoinOrderDialog.newInstance(joinUsers, joinCount);
                    }
                    joinDialog.setListener(this);

                    joinDialog.show(getFragmentManager(), "joindialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    private void openChat() {
        try {
            // Chat needs a login; otherwise the login screen opens with tab index 0.
            if (UserManager.getInstance().isLogin()) {
                Intent intent2 = new Intent(getActivity(), ChatWindowActivity.class);
                startActivity(intent2);
            } else {
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                intent2.putExtra("tabIndex", 0);
                startActivity(intent2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addFavorite() {
        // Sends wid and goods_id with no loading dialog. On success it shows a toast, posts
        // Event(1) and records the wishlist event in Firebase and AppsFlyer. On an unsuccessful
        // result nothing further happens here, and the box and count keep the change made in the
        // like listener.
        if (goodsInfo == null) {
            return;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.put("wid", goodsInfo.wid);
        requestParam.put("goods_id", goodsInfo.goods_id);
        ApiClient.getProductApi().addFavorite(requestParam.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<String>>(getContext(), false) {
                    @Override
                    public void onResult(NetResult<String> f) {
                        if (f.isSuccess()) {
                            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Favorite", "Detail - Favorite Success");
                            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_product_added_to_wishlist));

                            postEvent(new Event(1));
                            FirebaseEventLogger.builderForContext(getContext())
                                    .setEventName("add_to_wishlist")
                                    .addItem(goodsInfo)
                                    .build();
                            trackWishlist();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    private void trackWishlist() {
        // AppsFlyer wishlist values: goods_sn as content id, the shop price and currency as the
        // server sent them, and a fixed source label.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_id", goodsInfo.goods_sn);
        eventValues.put("af_price", goodsInfo.shop_price);
        eventValues.put("af_content_type", "product");
        eventValues.put("af_content_category", goodsInfo.cat_name);
        eventValues.put("af_currency", goodsInfo.currency);
        eventValues.put("af_changed_size_or_color", "0");
        eventValues.put("af_inner_mediasource", "product detail");
        AppsFlyerHelper.getInstance().trackEvent(getActivity(), "af_add_wish", eventValues);
    }

    private void removeFavorite() {
        // Same pattern as addFavorite, for removal. Success shows a toast and posts the same
        // Event(1), with no wishlist tracking.
        if (goodsInfo == null) {
            return;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.put("wid", goodsInfo.wid);
        requestParam.put("goods_id", goodsInfo.goods_id);
        ApiClient.getProductApi().deleteFavorite(requestParam.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<String>>(getContext(), false) {

                    @Override
                    public void onResult(NetResult<String> f) {
                        if (f.isSuccess()) {
                            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Favorite", "Detail - Favorite Remove");
                            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_remove_from_wish_list));
                            postEvent(new Event(1));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }


    private void addToCart(int pinTuanFlag) {
        // Submits the chosen quantity through CartManager, with a loading dialog and is_pin_tuan
        // set to the dialog type.
        if (goodsInfo != null) {
            RequestParam requestParam = new RequestParam();
            requestParam.put("goods_id", goodsInfo.goods_id);
            requestParam.put("wid", goodsInfo.wid);
            requestParam.put("goods_number", buyCount);
            requestParam.put("is_pin_tuan", pinTuanFlag);

            CartManager.getInstance().submitCart(requestParam, new ResultObserver<NetResult<CartBean>>(getContext(), true) {
                @Override
                public void onResult(NetResult<CartBean> f) {
                    if (f.isSuccess()) {
                        // Type 0 is a plain add, which tracks the add and refreshes the cart
                        // count. Any other type goes straight to checkout for a logged-in user,
                        // with buyNow "0" and the default address id, or to login otherwise.
                        if (pinTuanFlag != 0) {
                            //去结算
                            if (UserManager.getInstance().isLogin()) {
                                Intent intent1 = new Intent(getContext(), CheckOutOrderActivity.class);
                                intent1.putExtra("buyNow", "0");
                                intent1.putExtra("GOODS_SN_AND_NUMBER", "1");
                                intent1.putExtra("is_pin_tuan", pinTuanFlag);
                                intent1.putExtra("addressId", UserManager.getInstance().getDefaultAddressId());
                                startActivity(intent1);
                            } else {
                                startActivity(new Intent(getContext(), LoginActivity.class));
                            }
                        } else {
                            trackAddToCart();
                            CartManager.getInstance().countCartGoods(f.result, false, true);
                        }
                    } else {
                        f.showMessage(getContext());
                    }
                    Logger.debug("添加网络购物车成功>>>statusCode:");
                }

                @Override
                public void onError(Throwable t) {
                    // Network errors get a generic add-to-cart failure toast after the base
                    // handling.
                    super.onError(t);
                    Logger.debug("devtag", "添加商品至购物车失败");
                    ToastUtil.showShortToastRes(R.string.text_add_to_cart_failure);
                }
            });
        }
    }

    public int getScreenHeight() {
        // Gives the span used by the toolbar fade; it returns ScreenUtil.getScreenWidth().
        return ScreenUtil.getScreenWidth();
    }

    /**
     * 根据透明度混合Toolbar颜色
     *
     * @param alpha 透明度 0f ~ 1f
     */
    public int blendToolbarColor(int color, float alpha) {
        // Caps alpha at 1.
        if (alpha > 1f) alpha = 1f;

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Scales the colour's own alpha; for example, an opaque colorPrimary at 0.5 gives 127. The
        // thumbnail gets the same value, and the shadow appears only when the bar is fully opaque
        // (255).
        int al = (int) (Color.alpha(color) * alpha);
        thumbImage.setAlpha(al);
        if (al >= 255) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
        return Color.argb(al, red, green, blue);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu, so only the detail menu shows.
        menu.clear();
        inflater.inflate(R.menu.product_detail_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home opens MainActivity and posts a switch-to-home menu event.
            case R.id.action_home:
                Logger.debug("回首页");
                Intent intent1 = new Intent(getContext(), MainActivity.class);
                startActivity(intent1);

                postEvent(new MenuItemSwitchEvent(TypeMenuItem.TO_HOME));
                break;

            case R.id.action_share:
                share();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    public void share() {
        Logger.debug("分享点击");
        // Sharing needs a loaded product; the share title is the formatted shop price followed by
        // url_title.
        if (goodsInfo != null) {
            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product Detail", "Detail - Share", "Detail - Share Tab");
            FirebaseEventLogger.builderForContext(getContext())
                    .addItem(goodsInfo)
                    .setEventName("goods_details_share")
                    .build();
            ShareDialogFragment.newBuilder(getContext(), getFragmentManager())
                    .setUrl(goodsInfo.url_share)
                    .setEventCategory("Product Detail")
                    .setEventAction("Detail - Share")
                    .setEventLabel("Detail - Share")
                    .setTitle(
                            CurrencyManager.getInstance().formatPrice(Double.parseDouble(goodsInfo.shop_price)) + " " + goodsInfo.url_title)
                    .setContent(getString(R.string.text_parse_content_detail))
                    .show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_details;
    }

    @Override
    public boolean shouldShowToolbar() {
        return true;
    }

    public void trackAddToCart() {
        // Called after a plain add succeeds. It removes the product from the looked-at list and
        // sends GA, Facebook, remarketing, AppsFlyer and Firebase add events with buyCount, then
        // closes the attribute dialog.
        historyRepo.deleteLookedProduct(goodsInfo.goods_id);
        sendAddToCartGA(goodsInfo.goods_id, goodsInfo.goods_title, goodsInfo.cat_name, NumberParser.parseDouble(goodsInfo.shop_price), buyCount);
        logFbAddToCart(goodsInfo.goods_sn, NumberParser.parseDouble(goodsInfo.shop_price));
        recordGoodsEvent("cart", "", goodsInfo.shop_price, goodsInfo.goods_id);
        Logger.debug("devtag", "appsflyer 添加商品至购物车事件");
        Map<String, Object> eventValues = new HashMap<>();
        if (goodsInfo != null) {
            eventValues.put("af_content_id", goodsInfo.goods_sn);
            eventValues.put("af_content_category", goodsInfo.cat_name);
            eventValues.put("af_price", goodsInfo.shop_price);
            eventValues.put("af_quantity", "" + buyCount);
            eventValues.put("af_content_type", "product");
            eventValues.put("af_currency", goodsInfo.currency);
            eventValues.put("af_changed_size_or_color", "0");
            eventValues.put("af_inner_mediasource", mediaSource);
        }
        AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_add_to_bag", eventValues);

        FirebaseEventLogger.builderForContext(getContext())
                .setEventName("add_to_cart").addItem(goodsInfo).build();

        dismissAttrDialog();
    }

    private void sendAddToCartGA(String goodsId, String goodsName, String categoryName, final double shopPrice, int buyQty) {
        try {
            // Builds a GA ecommerce product with price and quantity and sends it under the
            // "detail" label.
            Product product = new Product();
            product.setId(goodsId);
            product.setName(goodsName);
            product.setCategory(categoryName);
            product.setPrice(shopPrice);
            product.setQuantity(buyQty);

            Logger.debug("TAG_Detail_GAv4", "sendAddToCartDataToGA,shopPrice-->" + shopPrice + ",goodsId:" + goodsId + ",goodsName:" + goodsName + ",categoryName:" + categoryName + ",buyQty:" + buyQty + ",label:detail");

            GoogleAnalyticsHelper.getInstance().sendAddToCart(getContext(), "detail", product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordGoodsEvent(final String pageType, final String categoryName,
                                  final String price, final String goodsId) {
        //谷歌remarketing追踪
        SystemPresenter systemPresenter = new SystemPresenter();
        String authorizeId = systemPresenter.getAdvertisingId();
        String url = AppUtil.buildGoogleRemarketingUrl(getContext(), authorizeId, pageType, categoryName, price, goodsId);
        if (!com.fenvatec.library.util.StringUtil.isEmpty(url)) {
            systemPresenter.reportGoogleRemarketing(url);
        }
    }


    private void logFbAddToCart(String goodsSn, double price) {
        //上传数据到FB
        try {
            Logger.debug("TAG_FB", "上传数据至FB(开始)");

            AppEventsLogger facebooklogger = AppEventsLogger.newLogger(getContext());
            Bundle fbeventbundle = new Bundle();
            // The Facebook add-to-cart event uses USD as its currency, the price as its value and
            // goods_sn as its content id.
            fbeventbundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            fbeventbundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            fbeventbundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, goodsSn);
            Logger.debug("TAG_FB", "上传数据至FB，shop price-->" + price + ",goods sn-->" + goodsSn);
            facebooklogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, fbeventbundle);
            Logger.debug("TAG_FB", "上传数据至FB(结束)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the view events for the rendered product. The Firebase event is named per product when
     * the h5_to_product flag was set, and is view_item otherwise.
     */
    private void trackViewItem() {
        //商品 firebase
        FirebaseEventLogger.builderForContext(getContext())
                .addItem(goodsInfo)
                .setEventName(fromH5 ? "h5_to_product_" + productId : "view_item")
                .build();

        // AppsFlyer view event; here the category goes into af_content_type.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_id", goodsInfo.goods_sn);
        eventValues.put("af_content_type", goodsInfo.cat_name);
        eventValues.put("af_changed_size_or_color", "0");
        eventValues.put("af_inner_mediasource", mediaSource);
        eventValues.put("af_price", goodsInfo.shop_price);
        eventValues.put("af_currency", goodsInfo.currency);
        AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_view_product", eventValues);

        Product product = new Product();
        product.setId(goodsInfo.goods_id);
        product.setName(goodsInfo.goods_title);
        product.setCategory(goodsInfo.cat_name);
        GoogleAnalyticsHelper.getInstance().sendProductDetailScreen(getActivity(), getString(R.string.screen_name_goods_detail), null, product);
        //离站插桩
        recordGoodsEvent("product", goodsInfo.cat_name + ">" + goodsInfo.goods_title, goodsInfo.shop_price, goodsInfo.goods_id);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartCountChangeEvent event) {
        if (cartCountText == null) {
            return;
        }
        // EventBus delivers this on the main thread. A count of 0 hides the badge, and counts
        // above 99 show "99+".
        int count = event.count;
        if (count == 0) {
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(count > 99 ? "99+" : NumberUtil.toStringValue(Integer.valueOf(count)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stay is measured in whole seconds from view creation to destruction and uploaded
        // only if a product loaded; the join-row timers are stopped as well.
        endTime = "" + System.currentTimeMillis() / 1000;
        if (goodsInfo != null) {
            uploadStayTime(goodsInfo.goods_sn, startTime, endTime);
        }
        if (historyRepo != null) {
            historyRepo.detachView();
        }
        pauseJoinAnims();
    }

    private void pauseJoinAnims() {
        // Walks keys 0 to size-1, which match the marquee positions that bindItem stored, and
        // cancels each row adapter's timers.
        if (joinAdapters != null) {
            for (int i = 0; i < joinAdapters.size(); i++) {
                JoinUserAdapter joinUserAdapter = joinAdapters.get(i);
                if (joinUserAdapter != null) {
                    joinUserAdapter.cancelTimers();
                }
            }
        }
    }

    private void resumeJoinAnims() {
        // Restarts the rows through notifyDataSetChanged on each adapter, which rebinds them.
        if (joinAdapters != null) {
            for (int i = 0; i < joinAdapters.size(); i++) {
                JoinUserAdapter joinUserAdapter = joinAdapters.get(i);
                if (joinUserAdapter != null) {
                    joinUserAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void uploadStayTime(String goodsSN, String beginTime, String endTime) {
        // Skips the upload when any part is missing. The hit record joins device id, goods_sn,
        // begin and end seconds, OS release and model with "|", plus a fixed trailing field. For
        // example, begin "100" and end "142" log a 42-second stay.
        if (!TextUtil.isNullString(goodsSN) && !TextUtil.isNullString(beginTime) && !TextUtil.isNullString(endTime)) {
            try {
                Logger.debug("devtag", "before uploadAppHitInformation,goodsSN-->" + goodsSN + ",beginTime-->" + beginTime + ",endTime-->" + endTime + ",stay time:" + (Long.valueOf(endTime).longValue() - Long.valueOf(beginTime).longValue()));
                String deviceId = DeviceUtil.getAndroidId(getContext());
                String sysInfo = "Android " + Build.VERSION.RELEASE;
                String hitData = deviceId + "|" + goodsSN + "|" + beginTime + "|" + endTime + "|" + sysInfo + "|" + Build.MODEL + "|27";

                Logger.debug("devtag", "hit url-->" + hitData);
                UserPresenter statsUploader = new UserPresenter();
                statsUploader.uploadHitsData(hitData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
