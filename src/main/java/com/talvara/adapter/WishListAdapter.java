/*
 * Binds each wish-list entry into one shared row layout, greying out and labelling items that are
 * off sale or out of stock, loading the thumbnail with Glide and showing the price through
 * CurrencyTextView. The row's bean is stored as a view tag on the row root and on the "more"
 * button, so the click handlers read the current bean when tapped instead of capturing it. A row
 * tap goes to WishView.showWish. The "more" button opens a popup whose selections go to
 * WishView.onWishMenuClick. Colors are resolved once in the constructor and reused on every bind.
 */
package com.talvara.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.bean.user.WishBean;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.user.WishView;
import com.talvara.view.widget.CurrencyTextView;

import java.util.List;

public class WishListAdapter extends BaseRecyclerAdapter<WishBean> {

    private final WishView listener;
    private final int normalColor;
    private final int primaryTextColor;
    private final int secondaryTextColor;
    private PopupMenu popupMenu;

    public WishListAdapter(WishView listener, Context context) {
        super(context);
        this.listener = listener;
        normalColor = ResourceUtil.getColor2(R.color.color_cccccc);
        primaryTextColor = ResourceUtil.getColor2(R.color.color_333333);
        secondaryTextColor = ResourceUtil.getColor2(R.color.color_999999);
    }
    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, final int position) {
       try {
           final WishBean wishListItem = getItem2(position);
           // 商品是否下架
           final boolean isOverdue = wishListItem.getIsNoSale() == 0 || wishListItem.getGoodsNumber() == 0;
           // Every color and the label visibility are set on each bind, in both branches, because
           // a recycled row may still carry the previous item's state. Example: getIsNoSale() 1
           // with getGoodsNumber() 0 gives a greyed row showing the out-of-stock text, while
           // getIsNoSale() 0 shows the sold-out text whatever the stock count.
           holder.setTextColor(viewType, R.id.tvTittle, isOverdue ? normalColor : primaryTextColor);
           holder.setTextColor(viewType, R.id.tvDesc, isOverdue ? normalColor : secondaryTextColor);
           holder.setTextColor(viewType, R.id.tvPrice, isOverdue ? normalColor : primaryTextColor);
           holder.setVisibility(viewType, R.id.tv_out_of_stock, isOverdue ? View.VISIBLE : View.GONE);
           holder.setTextRes(viewType, R.id.tv_out_of_stock, wishListItem.getIsNoSale() == 0 ? R.string.text_sold_out : R.string.text_out_of_stock);
           AppCompatImageView ivFavorite = (AppCompatImageView) holder.findView(viewType, R.id.ivFavorite);

           View viewById = holder.findView(viewType, R.id.wish_list_root);
           // The click handler reads the bean back from this tag, so rebinding a recycled row
           // changes what a tap opens without needing a new listener.
           viewById.setTag(wishListItem);
           viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    WishBean tag = (WishBean) v.getTag();
                    listener.showWish(tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        GlideApp.with(context).load(wishListItem.getGood_thumb()).placeholder(R.mipmap.ic_loading_normal).error(R.mipmap.ic_loading_failure_normal).into(ivFavorite);
        holder.setText(viewType, R.id.tvTittle,   TextUtil.toTrimmedString((Object) wishListItem.getGoods_title()));
        holder.setText(viewType, R.id.tvDesc,  TextUtil.toTrimmedString((Object) wishListItem.getCat_name()));
        ((CurrencyTextView) holder.findView(viewType, R.id.tvPrice)).setCurrency(NumberUtil.toBigDecimal(wishListItem.getShop_price()).doubleValue());
        // showPopupMenu reads the bean from its anchor's tag, so this tag must be set before the
        // button can be tapped.
        holder.setTag2(viewType, R.id.include_select,wishListItem);
        holder.setOnClickListener2(viewType, R.id.include_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        } );
        // Only the last row hides its divider, and the visible branch restores it on a recycled
        // row that was last before.
        if(position==(getItemCount()-1)){
            holder.findView(viewType, R.id.line_wishes).setVisibility(View.GONE);
        }else{
            holder.findView(viewType, R.id.line_wishes).setVisibility(View.VISIBLE);
        }
    }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * Sends an analytics event each time it is called, then builds a new menu anchored to the
     * tapped button and stores it in popupMenu, replacing any earlier one.
     */
    private void showPopupMenu(final View anchor) {
        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Wish", "Accout - Wish More");
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater()
                .inflate(R.menu.popup_menu, popupMenu.getMenu());
        MenuItem cartAddItem = popupMenu.getMenu().findItem(R.id.tv_cart_add_wish);
        cartAddItem.setTitle(ResourceUtil.getString2(R.string.text_add_to_cart));
        WishBean wishListItem = (WishBean)anchor.getTag();
        // 商品是否下架
        final boolean isOverdue = wishListItem.getIsNoSale() == 0 || wishListItem.getGoodsNumber() == 0;
        // "Add to cart" is hidden by the same off-sale or no-stock test that greys the row when
        // binding.
        cartAddItem.setVisible(!isOverdue);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks every selection as handled; which item was chosen is left
                // to the WishView.
                listener.onWishMenuClick(anchor,item);
                return true;
            }});
        popupMenu.show();
    }

  /**
   * Returns the adapter's list field itself, not a copy.
   */
  @Override
   public List<WishBean> getItems() {
        return items;
    }

    /**
     * Every view type uses the same row layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_wishes_list;
    }
}
