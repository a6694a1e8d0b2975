/*
 * Binds recommended-product cards for a two-column grid. Each card gets an image sized to half the
 * screen width, a discount badge, a struck-through market price, and the shop price, with both
 * prices formatted through CurrencyManager. The image box is first sized from the server-reported
 * goods_img_w and goods_img_h. It is resized from the real bitmap once ImageLoader2 reports
 * success.
 */
package com.talvara.moudel.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.R;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.remote.session.CurrencyManager;

public class ProductRecommendAdapter extends BaseQuickAdapter<ProductDetailBean.RecommendBean.RecommendGoodsBean, BaseViewHolder> {
    private Context context;
    /**
     * Screen width in pixels, read once in the constructor; convert uses it both to pick the image
     * URL and to size the cell.
     */
    private int screenWidth;
    private String offText;

    public ProductRecommendAdapter(Context context) {
        super(R.layout.include_item_product);
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth();
        offText = ResourceUtil.getString2(R.string.text_off);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductDetailBean.RecommendBean.RecommendGoodsBean item) {
        final ImageView imageView = helper.getView(R.id.imageView);
        TextView tv_market_price = helper.getView(R.id.tv_market_price);
        TextView textViewOff = helper.getView(R.id.tv_cutoff);

        CurrencyManager currencyManager = CurrencyManager.getInstance();
        // Integer.parseInt throws on a missing or non-numeric size. The ratio is width over
        // height, so 600 and 800 give 0.75.
        float widthHeight = (float) Integer.parseInt(item.goods_img_w) / (float) Integer.parseInt(item.goods_img_h);
        String url = item.goods_detail;
        // Screens at least 800 pixels wide load goods_original, and narrower ones load
        // goods_detail.
        if (screenWidth >= 800) {
            url = item.goods_original;
        }
        // Shadows the field with the cell width: half the screen minus dp_8. On a 1080-pixel
        // screen with dp_8 at 24 pixels this is 516, and a 0.75 ratio gives 516 / 0.75 = 688
        // pixels of height.
        final int screenWidth = this.screenWidth / 2 - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8);
        int imgHeight = Math.round((float) screenWidth / widthHeight);
        int imgWidth = screenWidth;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.height = imgHeight;
        params.width = imgWidth;
        imageView.setLayoutParams(params);
        ImageLoader2.load(imageView, url, null, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                try {
                    float height = bitmap.getHeight();
                    float width = bitmap.getWidth();
                    float w_h = width / height;
                    int newImgHeight = Math.round((float) screenWidth / w_h);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    params.height = newImgHeight;
                    // The height follows the real bitmap ratio, the width fills the parent, and
                    // CENTER_CROP trims any difference. An exception here is printed and leaves
                    // the earlier size in place.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed() {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
        // For a cutoff of 30 the badge reads "30%" with the off text on the next line.
        helper.setText(R.id.tv_cutoff, item.cutoff + "%\n" + offText);
        applyStrikeThrough(tv_market_price);
        tv_market_price.setText(currencyManager.formatPrice(NumberUtil.parseDouble(item.market_price), true));
        helper.setText(R.id.tv_shop_price, currencyManager.formatPrice(NumberUtil.parseDouble(item.shop_price), true));
        if (item.show_discount_icon == 0) {
            // An INVISIBLE badge still takes up its space, so the card layout does not shift when
            // it is hidden.
            textViewOff.setVisibility(View.INVISIBLE);
        } else {
            textViewOff.setVisibility(View.VISIBLE);
        }
    }

    public void applyStrikeThrough(TextView textView) {
        // Each setFlags call replaces the whole flag set, so only the last call counts: the price
        // ends up anti-aliased and struck through, without underline.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
