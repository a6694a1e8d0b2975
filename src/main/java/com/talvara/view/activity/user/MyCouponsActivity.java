/*
 * Shows the user's coupons in a CouponsFragment placed in fragmentContainer, with a toolbar menu
 * entry that opens the coupon rules. The rules dialog is built once, kept in a field and shown
 * again on later taps.
 */
package com.talvara.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.talvara.R;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.dialog2.CouponDialog;
import com.talvara.view.fragment.user.CouponsFragment;

public class MyCouponsActivity extends OldBaseActivity {


    private CouponDialog couponRuleDialog;


    @Override
    public Fragment getInitialFragment() {
        return new CouponsFragment();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_menu_my_coupons);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_coupon_menu, menu);
        return true;
    }

    @Override
    public final void closeActivity() {
        finish();
    }

    @Override
    public boolean onToolbarMenuItemClick(@IdRes int menuItemId, @NonNull MenuItem menuItem) {
        switch (menuItemId) {
            // The item with id action_search opens the rules dialog. The tap is reported to
            // analytics, and the dialog is built non-cancelable on first use, then reused.
            case R.id.action_search:
                GoogleAnalyticsHelper.getInstance().sendEvent(MyCouponsActivity.this, "Account", "Accout - Coupon", "Accout - Coupon Rule");
                if (couponRuleDialog == null) {
                    couponRuleDialog = new CouponDialog();
                    couponRuleDialog.setCancelable(false);
                }
                couponRuleDialog.show(getSupportFragmentManager(), "alertDialog");
                return true;
            default:
                break;
        }
        // Every other menu item is left unconsumed.
        return false;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coupons;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 4097 that is not RESULT_OK closes the screen, and the base class
        // still receives the result afterwards.
        if (requestCode == 4097 && resultCode!=RESULT_OK) {
                finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getContainerId() {
        return R.id.fragmentContainer;
    }

}
