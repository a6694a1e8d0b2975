/*
 * Hosts a CartFragment as its initial fragment. The re_purchase_flag extra from the launching
 * Intent, false when missing, is copied into the fragment's arguments. The MessageView title and
 * info calls write to the toolbar when it exists, and the icon call does nothing.
 */
package com.talvara.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.fenvatec.library.view.contract.MessageView;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.moudel.cart.CartFragment;

public class CartActivity extends YSBaseActivity implements MessageView {


    @Override
    public void setTitleResId(int resId) {
        if (toolbar != null) {
            toolbar.setTitle(resId);
        }
    }

    @Override
    public void setIconResId(int resId) {

    }

    @Override
    public void showInfo(@NonNull CharSequence msg) {
        if (toolbar != null) {
            toolbar.setTitle(msg);
        }

    }

    @Override
    public Fragment getInitialFragment() {
        Intent i = getIntent();
        boolean reload = i.getBooleanExtra("re_purchase_flag", false);
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("re_purchase_flag", reload);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar is used here without a null check, so it must exist once super.onCreate returns.
        toolbar.setTitle(R.string.text_menu_cart);
    }

}
