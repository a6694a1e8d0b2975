/*
 * Supplies a CategoryGoodsFragment through createFragment and adds a toolbar cart button whose
 * badge tracks the cart count. The title comes from the launching intent and falls back to a
 * string resource, and CartManager is asked to load the cart both at creation and once the badge
 * view exists. The options menu swaps the cart item's view for a custom layout. Taps on the cart
 * icon or the search item start CartActivity or SearchActivity and log an analytics event.
 */
package com.talvara.moudel.categroy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.event.CartCountChangeEvent;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.fragment.CategoryGoodsFragment;
import com.talvara.remote.session.CartManager;
import com.talvara.view.activity.product.SearchActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.widget.badge.BadgeFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VmCategoryActivity extends YSBaseActivity implements View.OnClickListener{

    /**
     * All three stay null until onCreateOptionsMenu runs, so badge updates arriving earlier are
     * dropped by showCartBadge.
     */
    private ImageView cartIcon;
    private BadgeFrameLayout cartBadge;
    private View cartActionView;
    @Override
    public Fragment createFragment() {
        return new CategoryGoodsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent indent = getIntent();
        // getStringExtra returns null when the extra is absent, choosing the resource title in the
        // else branch.
        String title = indent.getStringExtra("title");
        // Runs before the menu and badge exist; initToolbarMenuActionView repeats the request
        // after binding the badge.
        CartManager.getInstance().loadCart(this, false);

        // 页面标题
        if(title != null){
            toolbar.setTitle(title);
        }else{
            toolbar.setTitle(R.string.text_category_categories);
        }

    }

    @SuppressLint("ResourceType")
    @CallSuper
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        cartActionView = LayoutUtil.inflate(this,R.layout.menu_cart_main);
        // The menu item is looked up through getCartMenuItemId, so an overriding value changes
        // which item gets the custom view.
        MenuItemCompat.setActionView(menu.findItem(getCartMenuItemId()), cartActionView);
        // Order matters: the helper reads the cartActionView field assigned two lines above rather
        // than its argument.
        initToolbarMenuActionView(cartActionView);
        return true;
    }


    public void initToolbarMenuActionView(@NonNull View view) {
        cartIcon = (ImageView)cartActionView.findViewById(R.id.ib_cart);
        cartBadge = (BadgeFrameLayout)cartActionView.findViewById(R.id.bfl_cart_num);
        cartIcon.setOnClickListener(this);
        CartManager.getInstance().loadCart(this, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // Returns true without acting; the cart item's custom view handles taps itself through the
        // icon listener and onClick.
        if (id == R.id.action_cart) {
            return true;
        }else if(id == R.id.action_search){
            Bundle bundle = new Bundle();
            // SearchActivity receives type 1 wrapped in a bundle under the extra key "BUNDLE".
            bundle.putInt("type", 1);
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
            GoogleAnalyticsHelper.getInstance().sendEvent(this, "Category", "Cate - Top Bar", "Cate - Search Tab");
            return true;
        }

        return false;
    }

    /**
     * Badge text for counts: 5 shows "5", 100 shows "99+", and zero or below clears the badge. A
     * null cartBadge, before the menu exists, skips the update.
     */
    private void showCartBadge(int number) {
        if (cartBadge != null) {
            if (number > 0) {
                cartBadge.setBadgeText(number > 99 ? "99+" : TextUtil.intToString(Integer.valueOf(number)));
            } else {
                cartBadge.clearBadge();
            }
        }
    }

    /**
     * MAIN thread mode means the view update runs on the UI thread even if the event is posted
     * from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartCountChangeEvent event) {
        showCartBadge(event.count);
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if(viewId == R.id.ib_cart){
            startActivity(new Intent(VmCategoryActivity.this, CartActivity.class));

            GoogleAnalyticsHelper.getInstance().sendEvent(this, "Category", "Cate - Top Bar", "Cate - Cart Tab");
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Public so the cart item id used when building the menu can be overridden.
     */
    public int getCartMenuItemId() {
        return R.id.action_cart;
    }
}
