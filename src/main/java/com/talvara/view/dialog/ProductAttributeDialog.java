/*
 * Bottom-sheet dialog for choosing product specs and a quantity before continuing. onCreate reads
 * the product and a quantity-lock flag from the arguments. onCreateDialog finds the views, fills
 * them through initViews and bindProduct, then wires listeners that forward quantity changes, spec
 * item taps and the continue tap to an OnAttributeSelectListener. bindProduct is public, so the
 * host can refill the open dialog with another product's data; each call resets the quantity to 1.
 */
package com.talvara.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.moudel.product.ProductAttrAdapter;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.NumberProductSelectView;

public class ProductAttributeDialog extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private ProductAttrAdapter adapter;
    private ImageView cancelIcon;
    /**
     * When true, the quantity selector is capped at 1 whatever the stock.
     */
    private boolean disableQuantityChange = false;
    /**
     * 商品属性
     */
    private ProductDetailBean.ProductGoodsInfoBean goodsInfo;
    /**
     * 商品名称
     */
    private TextView goodsName;
    /**
     * 加入小票价格
     */
    private CurrencyTextView joinOrderPrice;
    /**
     * 有库存数
     */
    private TextView stockTip;

    private NumberProductSelectView numberSelect;
    /**
     * 价格
     */
    private CurrencyTextView goodsPrice;
    /**
     * 市场价格
     */
    private CurrencyTextView marketPrice;

    private ImageView productImage;

    private Button continueButton;

    /**
     * May be null; every forwarding call checks it, so setListener can be called before or after
     * the dialog is built.
     */
    private OnAttributeSelectListener listener;

    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            goodsInfo = (ProductDetailBean.ProductGoodsInfoBean) bundle.getSerializable("extra_product_data");
            // A missing key defaults to false, which leaves quantity changes allowed.
            disableQuantityChange = bundle.getBoolean("can_not_click_add_sub", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.product_attribute_select, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        goodsPrice = (CurrencyTextView) view.findViewById(R.id.tv_goods_price);

        joinOrderPrice = (CurrencyTextView) view.findViewById(R.id.tv_join_order_price);
        marketPrice = (CurrencyTextView) view.findViewById(R.id.tv_goods_market_price);

        goodsName = (TextView) view.findViewById(R.id.tv_goods_name);

        productImage = (ImageView) view.findViewById(R.id.iv_product_picture);

        cancelIcon = (ImageView) view.findViewById(R.id.iv_attribute_cancel);

        numberSelect = (NumberProductSelectView) view.findViewById(R.id.nsv_attribute);

        stockTip = (TextView) view.findViewById(R.id.tv_stock_tip);

        continueButton = (Button) view.findViewById(R.id.btn_attribute_continue);


        contentView = view.findViewById(R.id.rl_attr_content_view);

        // initViews runs before setListeners so the adapter already exists when the item listener
        // is attached. Without product data no adapter is created and that listener is skipped.
        initViews();

        setListeners();

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchored to the bottom at full width and wrapped height, with a transparent window
            // background so only the inflated layout's background shows, plus the DialogAnimStyle
            // window animation.
            params.gravity = Gravity.BOTTOM;

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setAttributes(params);

            window.setWindowAnimations(R.style.DialogAnimStyle);
        }

        return dialog;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private void initViews() {
        try {
            // Without product data nothing is bound and the views keep their layout defaults.
            if (goodsInfo == null) return;
            adapter = new ProductAttrAdapter(getContext());

            // Vertical scrolling of the spec list is turned off through its layout manager.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
            bindProduct(goodsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception stops binding at that point and is only printed, so a failure in an early step
     * leaves the later fields unset. For example, a non-numeric shop_price makes
     * Double.parseDouble throw before the image, quantity limit and specs are set.
     */
    public void bindProduct(ProductDetailBean.ProductGoodsInfoBean goodsInfoBean) {
        try {
            continueButton.setVisibility(View.VISIBLE);
            // Continue is enabled only when the item is on sale and its stock is non-zero; either
            // value parsing to 0 disables it.
            if (NumberUtil.toInteger(goodsInfoBean.is_on_sale) == 0) {
                continueButton.setEnabled(false);
            }else if (NumberUtil.toInteger(goodsInfoBean.goods_number) == 0) {
                continueButton.setEnabled(false);
            } else {
                continueButton.setEnabled(true);
            }

            goodsName.setText(goodsInfoBean.goods_title);

            // A stock of "0" shows the out-of-stock text. Any other value that parses to 3 or less
            // shows the low-stock text with the raw stock string, and more than 3 hides the tip.
            if ("0".equals(goodsInfoBean.goods_number)) {
                stockTip.setVisibility(View.VISIBLE);
                stockTip.setText(R.string.text_out_of_stock);
            } else if (NumberUtil.toInteger(goodsInfoBean.goods_number) <= 3) {
                stockTip.setVisibility(View.VISIBLE);
                stockTip.setText(getString(R.string.text_only_stock, goodsInfoBean.goods_number));
            } else {
                stockTip.setVisibility(View.GONE);
            }


            goodsPrice.setCurrency(Double.parseDouble(goodsInfoBean.shop_price));
            joinOrderPrice.setCurrency(goodsInfoBean.pintuan_price);
            marketPrice.setCurrency(Double.parseDouble(goodsInfoBean.market_price));
            marketPrice.setStrikeThrough();


            // Loads the product picture centre-cropped at high priority, skipping the cache, using
            // the SOURCE disk strategy and with no load callback.
            ImageLoader2.load(productImage, goodsInfoBean.goods_img, new ImageLoadConfig.Builder()
                    .setCenterCrop(true).setSampleSize(0).setSkipCache(true).setOverrideWidth(R.mipmap.ic_loading_normal).setOverrideHeight(R.mipmap.ic_loading_failure_normal)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setPriority(ImageLoadConfig.LoadPriority.HIGH).build(), null);

            int goodsNum = NumberUtil.toInteger(goodsInfoBean.goods_number);


            // Max quantity is 1 when locked, otherwise the stock capped at 1000: a stock of 2500
            // allows 1000, and a stock of 40 allows 40.
            if (disableQuantityChange) {
                numberSelect.setMax(1);
            } else {
                numberSelect.setMax(goodsNum > 1000 ? 1000 : goodsNum);
            }
            // Resets the selection to 1 on every bind.
            numberSelect.setCurNumber(1);

            // Hands the spec groups to the adapter and redraws the whole list.
            adapter.setData(goodsInfoBean.GoodsSpecs);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setListeners() {
        numberSelect.setOnNumChangeListener(new NumberProductSelectView.OnNumChangeListener() {
            @Override
            public void onNumChanged(View view, int num) {
                if (listener != null) {
                    listener.onNumberChanged(num);
                }
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        // Spec item taps come from the adapter and go straight to the listener; the dialog does
        // not update its own views for them.
        if (adapter != null) adapter.setOnBrotherClickListener(new ProductAttrAdapter.SpecClickListener() {
            @Override
            public void onBrotherClick(ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean brothersBean) {
                if (listener != null) {
                    listener.onBrotherSelected(brothersBean);
                }
            }
        });
    }

    /**
     * True only while the fragment's dialog exists and is on screen.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    //region -------------interface---------------

    public void setListener(OnAttributeSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the host: continue tapped, quantity changed, and an item inside a spec group
     * tapped.
     */
    public interface OnAttributeSelectListener {
        void onContinue();

        void onNumberChanged(int number);

        void onBrotherSelected(ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean spec);
    }
    //endregion

}
