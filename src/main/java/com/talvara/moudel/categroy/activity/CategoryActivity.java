/*
 * Supplies a CategoryListFragment through createFragment and puts a cart button with a count badge
 * in the toolbar. onCreate picks the toolbar title from the intent or a default resource and
 * requests the cart from CartManager. onCreateOptionsMenu inflates the menu, installs a custom
 * cart view and binds its icon and badge, after which cart count events keep the badge current.
 * Navigation to search and to the cart is wrapped in try/catch, so a failed launch prints a stack
 * trace instead of ending the activity.
 */
package com.talvara.moudel.categroy.activity;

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
import com.talvara.moudel.categroy.fragment.CategoryListFragment;
import com.talvara.remote.session.CartManager;
import com.talvara.view.activity.product.SearchActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.widget.badge.BadgeFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryActivity extends YSBaseActivity implements View.OnClickListener {

    /**
     * cartActionView, cartIcon and cartBadge are assigned only while the options menu is built and
     * are null before that.
     */
    private View cartActionView;
    private ImageView cartIcon;
    private BadgeFrameLayout cartBadge;
    @Override
    public Fragment createFragment() {
        return new CategoryListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent indent = getIntent();
        // A null title, meaning no "title" extra, leads to the default categories string below.
        String title = indent.getStringExtra("title");
        // Asked again in initToolbarMenuActionView after the badge view is bound.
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
        // getCartMenuItemId chooses which menu item receives the custom cart view; overriding it
        // redirects that view.
        MenuItemCompat.setActionView(menu.findItem(getCartMenuItemId()), cartActionView);
        // Must come after cartActionView is set, since the helper looks up the icon and badge in
        // that field and ignores its argument.
        this.initToolbarMenuActionView(cartActionView);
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

        // The cart item is consumed without action; taps on its custom view reach onClick through
        // the icon listener.
        if (id == R.id.action_cart) {
            return true;
        }else if(id == R.id.action_search){
            openSearch();
            return true;
        }

        return false;
    }
    /**
     * Starts SearchActivity with type 1 in a bundle under "BUNDLE", then logs the search tap. If
     * startActivity throws, the analytics event is skipped and the exception only prints its stack
     * trace.
     */
    private void openSearch() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
            GoogleAnalyticsHelper.getInstance().sendEvent(this, "Category", "Cate - Top Bar", "Cate - Search Tab");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Text is capped: 42 shows "42", 120 shows "99+", and 0 or less clears the badge. Skips
     * everything while cartBadge is null.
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
     * Invoked on the main thread, so showCartBadge can touch the view no matter which thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartCountChangeEvent event) {
        showCartBadge(event.count);
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.ib_cart) {
            // The analytics event is sent only when startActivity returns normally; any exception
            // from either call is printed and swallowed.
            try {
                startActivity(new Intent(CategoryActivity.this, CartActivity.class));
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Category", "Cate - Top Bar", "Cate - Cart Tab");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Public so the cart menu item id read in onCreateOptionsMenu can be overridden.
     */
    public int getCartMenuItemId() {
        return R.id.action_cart;
    }
}
