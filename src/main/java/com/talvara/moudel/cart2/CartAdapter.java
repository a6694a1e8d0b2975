/*
 * Binds each kind of shopping-cart row to its own layout and turns taps on those rows into calls
 * on the owning CartFragment. The constructor maps each item type to a layout. convert then sends
 * every row to a bind method by its type, and each bind method stores the row's CartItem, its
 * data, or a URL as a view tag under R.id.recycler_view_item_id. The shared onClick listener and
 * numberChangeListener read that tag back to find the row that was touched. Quantity, selection
 * and delete changes all go to fragment.syncCartItem, and analytics events are sent first.
 */
package com.talvara.moudel.cart2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.cart.CartBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.enums.TypeMenuItem;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.cart.CartFragment;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.LooperTextView;
import com.talvara.view.widget.NumberSelectView;
import com.talvara.view.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseMultiItemQuickAdapter<CartItem, BaseViewHolder> implements View.OnClickListener {

    /**
     * Holds the most recently shown goods menu; showGoodsMenu replaces it with a new menu on every
     * call.
     */
    private PopupMenu popupMenu;

    /**
     * Shared by every goods row, so the row is found through the view tag and not captured when
     * the listener is created.
     */
    public NumberSelectView.OnNumChangeListener numberChangeListener = new NumberSelectView.OnNumChangeListener() {
        @Override
        public void onNumChanged(View v, int number) {
            GoogleAnalyticsHelper.getInstance().sendEvent(context, "Cart", "Cart - Other Tab ", "Cart - Goods Quantity Tab");
            // The tag is null for free-gift rows, because bindGoods clears it and never sets it
            // again for them, so those rows skip everything below.
            CartItem cartItem = (CartItem) v.getTag(R.id.recycler_view_item_id);
            if (cartItem != null) {
                CartBean.GoodsListBean goods = (CartBean.GoodsListBean) cartItem.data;
                // A callback with the current quantity does nothing, so no event is sent and no
                // sync happens; for example, stored 3 and new 3 returns here.
                if (NumberUtil.toSafeInteger(goods.goods_number) == number) {
                    return;
                }
                // Stored 3 and new 2 gives "bag_cut_number", while stored 3 and new 4 gives
                // "bag_add_number".
                String event = goods.goods_number > number ? "bag_cut_number" : "bag_add_number";
                FirebaseEventLogger.builderForContext(context)
                        .setClickEventName("Change_Bag_Goods_Number")
                        .setEventName(event)
                        .addItem(cartItem.data)
                        .build();
                // The model is updated and the row is marked as selected before the sync, so the
                // fragment receives the new quantity with the row already checked.
                goods.goods_number = number;
                cartItem.setChecked(true);
                fragment.syncCartItem(cartItem, 2);
            }
        }
    };
    CartFragment fragment;
    private Context context;

    public CartAdapter(List<CartItem> dataList, CartFragment fragment) {
        super(dataList);
        // Types 1 and 12 share a header layout, and types 7, 8 and 11 have layouts but no case in
        // convert, so they show only their static layout.
        this.addItemType(0, R.layout.cart_item_ad);
        this.addItemType(1, R.layout.cart_item_head_title);
        this.addItemType(12, R.layout.cart_item_head_title);
        this.addItemType(2, R.layout.cart_item_goods);
        this.addItemType(3, R.layout.cart_item_empty_title);
        this.addItemType(4, R.layout.cart_item_empty_goods);
        this.addItemType(5, R.layout.cart_item_like_title);
        this.addItemType(6, R.layout.cart_item_like_goods);
        this.addItemType(7, R.layout.cart_item_other_goods_title);
        this.addItemType(8, R.layout.cart_item_divider_line);
        this.addItemType(10, R.layout.cart_empty_view);
        this.addItemType(11, R.layout.cart_item_height_divider_line);
        this.fragment = fragment;
        // The context comes from the fragment and is used for analytics, string lookups and the
        // popup menu.
        this.context = fragment.getContext();
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CartItem item) {
        // Types with no case here, such as 7, 8 and 11, are inflated but left unbound.
        switch (item.getItemType()) {
            case 10:
                bindEmptyView(viewHolder, item);
                break;
            case 0:
                bindLooperText(viewHolder, item);
                break;
            case 1:
                bindActivityInfo(viewHolder, item);
                break;
            case 12:
                bindGiftTitle(viewHolder, item);
                break;
            case 2:
                bindGoods(viewHolder, item);
                break;
            case 3:
                bindOtherGoodsTitle(viewHolder, item);
                break;
            case 4:
                bindEmptyGoods(viewHolder, item);
                break;
            case 5:
                bindLikeTitle(viewHolder, item);
                break;
            case 6:
                bindLikeGoods(viewHolder, item);
                break;
        }
    }

    private void bindEmptyView(BaseViewHolder viewHolder, CartItem item) {
        View addButton = viewHolder.getView(R.id.emptyStateContentTextView);
        // Opens the home destination, and when the cart is hosted in CartActivity it also finishes
        // that activity; any exception is printed and does not crash the app.
        addButton.findViewById(R.id.emptyStateContentTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fragment.navigateTo(TypeMenuItem.TO_HOME);
                    if (fragment.getActivity() instanceof CartActivity) {
                        fragment.getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindEmptyGoods(BaseViewHolder viewHolder, CartItem item) {
        CartBean.GoodsListBean goods = (CartBean.GoodsListBean) item.data;
        // Does the full goods binding first and then changes it: is_on_sale 1 shows "out of
        // stock", any other value shows "sold out".
        bindGoods(viewHolder, item);
        if (goods.is_on_sale == 1) {
            viewHolder.setText(R.id.tv_out_of_stock, R.string.text_out_of_stock);
        } else {
            viewHolder.setText(R.id.tv_out_of_stock, R.string.text_sold_out);
        }
        // Half opacity dims the text of an unavailable line while keeping it readable.
        viewHolder.getView(R.id.tvCartGoodsTitle).setAlpha(0.5f);
        viewHolder.getView(R.id.tvCartGoodsDesc).setAlpha(0.5f);
        viewHolder.getView(R.id.tvCartWarehouse).setAlpha(0.5f);
        viewHolder.getView(R.id.tvCartGoodsPrice).setAlpha(0.5f);
    }

    private void bindLikeGoods(BaseViewHolder viewHolder, CartItem item) {
        try {
            CartBean.GoodsListBean goods = (CartBean.GoodsListBean) item.data;
            ImageView ivGoods = (ImageView) viewHolder.getView(R.id.ivCartGoodsImg);
            ivGoods.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // FIT_CENTER and no load callback; a NumberFormatException thrown while binding is
            // caught and printed, and the row stays partly bound.
            ImageLoader2.load(ivGoods, goods.goods_thumb, (ImageLoadCallback) null);
            CurrencyTextView price = (CurrencyTextView) viewHolder.getView(R.id.tvCartGoodsPrice);
            price.setCurrency(goods.goods_price);
            // The tag holds the goods bean itself, not the CartItem, which is what
            // fragment.openProductDetail receives through the view.
            viewHolder.getView(R.id.goods_root_recommend).setTag(R.id.recycler_view_item_id, item.data);
            viewHolder.getView(R.id.goods_root_recommend).setOnClickListener(this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void bindLikeTitle(BaseViewHolder viewHolder, CartItem item) {
        CartBean.LikeTitle likeTitle = (CartBean.LikeTitle) item.data;
        RatioImageView ivTitle = (RatioImageView) viewHolder.getView(R.id.iv_cart_title);
        ivTitle.setRatio(25, 34);
        if (likeTitle != null) {
            viewHolder.setText(R.id.tv_cart_title, likeTitle.title_name);
            // When title_image fails the StringUtil check, an empty string is passed instead of
            // the raw value.
            ivTitle.setUrl(StringUtil.isNotNullOrNull(likeTitle.title_image) ? likeTitle.title_image : "");
        }
    }

    private void bindOtherGoodsTitle(BaseViewHolder viewHolder, CartItem item) {
        // The clear-cart button; onClick sends it to fragment.showClearCartDialog.
        viewHolder.getView(R.id.tv_empty).setOnClickListener(this);
    }

    private void bindGoods(BaseViewHolder viewHolder, CartItem item) {
        CartBean.GoodsListBean goods = (CartBean.GoodsListBean) item.data;
        ImageLoader2.load((ImageView) viewHolder.getView(R.id.ivCartGoodsImg), goods.goods_thumb, (ImageLoadCallback) null);
        CurrencyTextView price = (CurrencyTextView) viewHolder.getView(R.id.tvCartGoodsPrice);
        price.setCurrency(goods.goods_price);
        NumberSelectView numberSelectView = (NumberSelectView) viewHolder.getView(R.id.ns_cart_add);
        // Clearing the tag first means a recycled view never keeps a previous row's item, which
        // matters for free gifts that skip the re-tag below.
        numberSelectView.setTag(R.id.recycler_view_item_id, null);
        numberSelectView.setCurNumber(goods.goods_number);
        // Free gifts are capped at 1 and get no tag, so quantity changes on them are ignored;
        // other goods are capped at goods_stock.
        if (goods.free_gift_type == 1) {
            numberSelectView.setMax(1);
        } else {
            numberSelectView.setMax(goods.goods_stock);
            numberSelectView.setTag(R.id.recycler_view_item_id, item);
            numberSelectView.setOnNumChangeListener(numberChangeListener);
        }
        CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.cbCartSelect);
        // The checkbox carries the CartItem so onCheckBoxClicked can flip its checked flag.
        checkBox.setTag(R.id.recycler_view_item_id, item);
        checkBox.setOnClickListener(this);
        viewHolder.setText(R.id.tvCartGoodsTitle, goods.goods_name);
        viewHolder.setText(R.id.tvCartGoodsDesc, goods.goods_attr);
        viewHolder.setText(R.id.tvCartWarehouse, goods.warehouse_name);

        MyApplication.getInstance().isArabic();
        // The include_select area opens the wishlist/delete menu through onClick and is tagged
        // with the CartItem that showGoodsMenu reads.
        viewHolder.getView(R.id.include_select).setOnClickListener(this);
        viewHolder.getView(R.id.include_select).setTag(R.id.recycler_view_item_id, item);
        viewHolder.setChecked(R.id.cbCartSelect, item.isChecked());

        View goodsRoot = viewHolder.getView(R.id.goods_root);
        // Tagged with the bean, not the CartItem, so a product-detail tap receives the goods data
        // directly.
        goodsRoot.setTag(R.id.recycler_view_item_id, item.data);
        if (goodsRoot != null) {
            goodsRoot.setOnClickListener(this);
        }
        TextView tvCartWarehouse = viewHolder.getView(R.id.tvCartWarehouse);
        // A wid of exactly "1" uses the blue palette, and any other value, including null, uses
        // green; "1".equals avoids a null dereference.
        if ("1".equals(goods.wid)) {
            tvCartWarehouse.setTextColor(Color.parseColor("#2C98E9"));
            tvCartWarehouse.setBackgroundColor(Color.parseColor("#E6F2FF"));
        } else {
            tvCartWarehouse.setTextColor(Color.parseColor("#24A600"));
            tvCartWarehouse.setBackgroundColor(Color.parseColor("#E1F2DA"));
        }
    }

    private void bindActivityInfo(BaseViewHolder viewHolder, CartItem item) {
        CartBean.BundGoodsListBean.ActivityInfoBean bean = (CartBean.BundGoodsListBean.ActivityInfoBean) item.data;
        TextView textView = viewHolder.getView(R.id.tv_cart_title);
        // cart_tips is rendered as HTML, so markup in the promotion text is styled and not shown
        // raw.
        textView.setText(Html.fromHtml(bean.cart_tips));
        viewHolder.setImageResource(R.id.iv_left_icon, R.mipmap.cart_sale);
        ImageView next = viewHolder.getView(R.id.iv_go_next);

        // The arrow appears only when there is a special URL, which it carries as its tag for
        // fragment.openBrowser; otherwise it is hidden, which also resets recycled views.
        if (StringUtil.isNotNullOrNull(bean.specialUrl)) {
            next.setVisibility(View.VISIBLE);
            next.setTag(R.id.recycler_view_item_id, bean.specialUrl);
            next.setOnClickListener(this);
        } else {
            next.setVisibility(View.GONE);
        }
    }

    private void bindGiftTitle(BaseViewHolder viewHolder, CartItem item) {
        viewHolder.setText(R.id.tv_cart_title, context.getString(R.string.free_gift));
        viewHolder.setImageResource(R.id.iv_left_icon, R.mipmap.cart_gift);
        ImageView next = viewHolder.getView(R.id.iv_go_next);
        // Gift headers never link anywhere, so the arrow is always hidden here.
        next.setVisibility(View.GONE);
    }

    private void bindLooperText(BaseViewHolder viewHolder, CartItem item) {
        try {
            //公告信息
            LooperTextView looperTv = (LooperTextView) viewHolder.getView(R.id.looper_tv);
            // Both faces of the looper view get the same color, size, two-line limit and end
            // ellipsis, so the rotating tips look the same.
            TextView tvPrefix = looperTv.bottomTextView;
            tvPrefix.setTextColor(Color.parseColor("#E8AF1B"));
            tvPrefix.setTextSize(14);
            tvPrefix.setLines(2);
            tvPrefix.setEllipsize(TextUtils.TruncateAt.END);
            TextView tv = looperTv.topTextView;
            tv.setTextColor(Color.parseColor("#E8AF1B"));
            tv.setTextSize(14);
            tv.setLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // item.data is expected to be the raw list of tips; an empty list hides the whole
            // banner.
            looperTv.setTipList((List) item.data);
            //set display
            if (StringUtil.isEmptyList((List) item.data)) {
                looperTv.setVisibility(View.GONE);
            } else {
                looperTv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the wishlist / delete popup menu for a cart goods item.
     */
    private void showGoodsMenu(View anchor) {
        // The anchor is the include_select view, tagged with its CartItem in bindGoods.
        CartItem cartItem = (CartItem) anchor.getTag(R.id.recycler_view_item_id);
        CartBean.GoodsListBean goods = (CartBean.GoodsListBean) cartItem.data;
        // is_collect 1 means the item is already wished, so the "add to wishlist" entry is hidden.
        final boolean isWished = goods.is_collect == 1;
        popupMenu = new PopupMenu(context, anchor);
        android.view.MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
        //如果没有收藏 就显示‘加入收藏’
        popupMenu.getMenu().findItem(R.id.tv_cart_add_wish).setVisible(!isWished);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tv_cart_delete:
                        //删除
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Cart", "Cart - More", "Cart - Delete Goods");
                        List<CartBean.GoodsListBean> cartItems = new ArrayList<>();
                        FirebaseEventLogger.builderForContext(context)
                                .setClickEventName("Delete_Bag_" + goods.goods_id)
                                .setEventName("remove_from_cart")
                                .addItem(cartItem.data)
                                .build();
                        // Delete goes through the same sync entry point as quantity and selection
                        // changes, with code 3 in place of 2.
                        fragment.syncCartItem(cartItem, 3);
                        break;
                    case R.id.tv_cart_add_wish:
                        //加入收藏
                        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Cart", "Cart - More", "Cart - Add to Wish List");
                        FirebaseEventLogger.builderForContext(context)
                                .setClickEventName("Bag_" + goods.goods_id + "_Wishlist")
                                .setEventName("add_to_wishlist")
                                .addItem(cartItem.data)
                                .build();
                        fragment.addToWishlist(cartItem);
                        break;
                    default:
                        break;
                }
                // Returns true for every item, so the click counts as handled even for unknown
                // ids.
                return true;
            }
        });
        popupMenu.show();
    }

    private void onCheckBoxClicked(CheckBox checkBox) {
        CartItem checkedCartItem = (CartItem) checkBox.getTag(R.id.recycler_view_item_id);
        // CompoundButton toggles its own state before the click listener runs, so isChecked
        // already holds the new value.
        checkedCartItem.setChecked(checkBox.isChecked());
        List<CartBean.GoodsListBean> items = new ArrayList<>();
        items.add((CartBean.GoodsListBean) checkedCartItem.data);
        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Cart", "Cart - Select", "Cart - Select One");
        FirebaseEventLogger.builderForContext(context)
                .setClickEventName("Select_Bag_Goods")
                .setEventName("select_content")
                .setItemBundles(items).build();
        // Same sync code as a quantity change, so the fragment handles selection and quantity
        // updates the same way.
        fragment.syncCartItem(checkedCartItem, 2);
    }

    @Override
    public void onClick(View view) {
        // Every handler runs inside this try, so a failing cast or tag lookup is printed and does
        // not crash the click.
        try {
            switch (view.getId()) {
                case R.id.iv_go_next:
                    fragment.openBrowser(view);
                    break;
                case R.id.tv_empty:
                    fragment.showClearCartDialog();
                    break;
                case R.id.cbCartSelect:
                    onCheckBoxClicked((CheckBox) view);
                    break;
                case R.id.goods_root:
                    // The second argument tells the fragment whether the tap came from a cart line
                    // or a recommendation.
                    fragment.openProductDetail(view, "h5_to_product");
                    break;
                case R.id.goods_root_recommend:
                    fragment.openProductDetail(view, "bag_click_recommend");
                    break;
                case R.id.include_select:
                    showGoodsMenu(view);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
