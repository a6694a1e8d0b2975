/*
 * Supplies a SubjectListFragment through createFragment and keeps a cart button with a count badge
 * in the toolbar. onCreate sets the title from the launching intent and asks CartManager to load
 * the cart. onCreateOptionsMenu then replaces the cart menu item's view with a custom layout and
 * binds its icon and badge. Cart count events refresh the badge, and the cart icon and the search
 * item each open another screen and log an analytics event.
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
import com.talvara.moudel.categroy.fragment.SubjectListFragment;
import com.talvara.remote.session.CartManager;
import com.talvara.view.activity.product.SearchActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.widget.badge.BadgeFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectActivity extends YSBaseActivity implements View.OnClickListener {

    /**
     * These three views stay null until onCreateOptionsMenu builds the cart action view, which is
     * why showCartBadge checks cartBadge first.
     */
    private ImageView cartIcon;
    private BadgeFrameLayout cartBadge;
    private View cartActionView;

    @Override
    public Fragment createFragment() {
        return new SubjectListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent indent = getIntent();
        // A missing "title" extra gives null, which selects the default categories title below.
        String title = indent.getStringExtra("title");
        // Requested again from initToolbarMenuActionView once the badge view exists.
        CartManager.getInstance().loadCart(this, false);

        if (title != null) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle(R.string.text_category_categories);
        }

    }

    @SuppressLint("ResourceType")
    @CallSuper
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The item to replace comes from getCartMenuItemId, so an override can point the custom
        // view at another menu item.
        cartActionView = LayoutUtil.inflate(this, R.layout.menu_cart_main);
        MenuItemCompat.setActionView(menu.findItem(getCartMenuItemId()), cartActionView);
        // Must follow the assignment above, because initToolbarMenuActionView reads the
        // cartActionView field, not its parameter.
        initToolbarMenuActionView(cartActionView);
        return true;
    }

    public void initToolbarMenuActionView(@NonNull View view) {
        cartIcon = (ImageView) cartActionView.findViewById(R.id.ib_cart);
        cartBadge = (BadgeFrameLayout) cartActionView.findViewById(R.id.bfl_cart_num);
        cartIcon.setOnClickListener(this);
        CartManager.getInstance().loadCart(this, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumed with no action; taps on the custom action view go to the icon's listener and
        // are handled in onClick.
        if (id == R.id.action_cart) {
            return true;
        } else if (id == R.id.action_search) {
            Bundle bundle = new Bundle();
            // The search screen gets type 1 inside a nested bundle stored under the key "BUNDLE",
            // not as a top-level extra.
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
     * Caps the text at "99+": a count of 7 shows "7", 150 shows "99+", and 0 or any negative count
     * clears the badge. Does nothing while cartBadge is still null.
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
     * Delivered on the main thread, so the badge view can be changed here whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartCountChangeEvent event) {
        showCartBadge(event.count);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.ib_cart) {
            startActivity(new Intent(SubjectActivity.this, CartActivity.class));

            GoogleAnalyticsHelper.getInstance().sendEvent(this, "Category", "Cate - Top Bar", "Cate - Cart Tab");
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Public and non-final, so the cart item id used in onCreateOptionsMenu can be overridden.
     */
    public int getCartMenuItemId() {
        return R.id.action_cart;
    }
}
