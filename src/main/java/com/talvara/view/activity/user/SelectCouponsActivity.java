/*
 * Shows the order's coupons in two tabs, available and unavailable. Each tab is a
 * SelectCouponsFragment built from the goods list passed in the intent, and a code field appears
 * only on the first tab. The fragments report back through CouponListener: picking a coupon fills
 * the field, and a count callback records whether any coupons exist. A code already in use, passed
 * as "usedCode", opens the screen in an applied state in which the button clears that code.
 * Pressing the button posts a TitleCheckedEvent, carrying either an empty code to clear or the
 * typed code to apply, and then closes the screen.
 */
package com.talvara.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.R;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.event.TitleCheckedEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.dialog2.CouponDialog;
import com.talvara.view.fragment.user.SelectCouponsFragment;
import com.talvara.view.widget.clicktext.ClearTextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponsActivity extends OldBaseActivity implements View.OnClickListener,SelectCouponsFragment.CouponListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the selected tab, updated by the page listener.
     */
    private int currentPage = 0;
    private ArrayList<Fragment> fragments;
    private ChannelPagerAdapter pagerAdapter;
    private CouponDialog searchDialog;
    private List<PayOrderDetailNewBean.GoodListBean> goodsList;
    private LinearLayout editContainer;
    private TextView applyButton;
    private ClearTextInputEditText couponEditText;
    /**
     * Code already applied to the order, taken from the intent; empty or null means no code is in
     * use.
     */
    private String usedCode;
    private String couponCode;
    /**
     * Set from the fragments' count callback; true when the reported count is above zero.
     */
    private boolean hasCoupons=false;
    /**
     * True while the field holds usedCode. It picks the button label and what onClick posts, and
     * it stops onCouponSelected from overwriting the field.
     */
    private boolean codeApplied = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_coupons;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Unchecked cast of the serializable extra; the same list is handed to both fragments.
        goodsList = (List<PayOrderDetailNewBean.GoodListBean>)intent.getSerializableExtra("ORDER_GOODS_LIST");
        usedCode=intent.getStringExtra("usedCode");
        fragments = new ArrayList<>();
        String[] titles =new String[]{ResourceUtil.getString2(R.string.text_available_coupons),ResourceUtil.getString2(R.string.text_unavailable_coupons)};
        // Builds one fragment per title, index 0 for available and 1 for unavailable. The index,
        // title and goods list go to newInstance.
        for (int i = 0, l = titles.length; i < l; i++) {
            fragments.add(SelectCouponsFragment.newInstance(i, titles[i],goodsList));
        }

        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString2(R.string.screen_name_choose_coupon))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_choose_coupon)).buildScreen();
        initViews();
    }

    public void initViews() {
        editContainer = (LinearLayout) findViewById(R.id.ln_use_coupon_edittext_container);
        applyButton = (TextView) findViewById(R.id.tv_use_button);
        couponEditText = (ClearTextInputEditText) findViewById(R.id.et_use_coupon);
        applyButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tl_coupons_tab);
        viewPager = (ViewPager) findViewById(R.id.coupons_info);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The code field is shown only on the first tab, and moving to another tab also
                // hides the keyboard.
                editContainer.setVisibility(i==0?View.VISIBLE:View.GONE);
                currentPage = i;
                if(i!=0) {
                    hideKeyboard();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        couponEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With a used code, each edit recomputes the applied state. For example, with
                // usedCode "SAVE10", typing "SAVE1" turns it off and shows Apply; restoring
                // "SAVE10" shows Clear code again.
                if(!TextUtils.isEmpty(usedCode)){
                    codeApplied=editable.toString().equals(usedCode);
                    applyButton.setText(codeApplied?R.string.text_clear_code:R.string.text_apply);
                }
                // An empty field disables the button, so a blank code cannot be posted.
                if (TextUtils.isEmpty(editable)){
                    applyButton.setEnabled(false);
                }else applyButton.setEnabled(true);
            }
        });
        setTitle(R.string.text_select_coupons_title);
        setupTabs();
        // Runs after the text watcher is attached, so its setText passes through the watcher and
        // sets the button's enabled state for the starting text.
        applyUsedCode();


    }

    private void setupTabs(){
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_coupon_menu, menu);
        return true;
    }

    @Override
    public boolean onToolbarMenuClick(@IdRes int id, @NonNull MenuItem item) {
        if (id == R.id.action_search) {
            // Built once and reused on later clicks; it cannot be dismissed by tapping outside or
            // pressing back.
            if (searchDialog == null) {
                searchDialog = new CouponDialog();
                searchDialog.setCancelable(false);
            }
            searchDialog.show(getSupportFragmentManager(), "alertDialog");
            return true;
        }
        return false;
    }

    @Override
    public final void onNavigationClick() {
        finish();
    }


    @Override
    public void onCouponSelected(String code) {
        // Ignored while a code is applied or when the picked code is empty. setText passes through
        // the watcher, which enables the button.
        if (!codeApplied && !StringUtil.isEmpty(code)) {
            couponCode = code;
            couponEditText.setText(couponCode);
        }
    }

    @Override
    public void onCountChanged(int count) {
        hasCoupons=count>0;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(couponEditText.getWindowToken(), 0);
    }
    private void applyUsedCode() {
        // Only a non-empty usedCode starts the screen in the applied state.
        if (!TextUtils.isEmpty(usedCode)) {
            // codeApplied is set true here; the text watcher keeps it true only while the field
            // matches usedCode.
            codeApplied = true;
        }
        if (codeApplied) {
            couponEditText.setText(usedCode);
            applyButton.setText(R.string.text_clear_code);
        } else {
            couponEditText.setText("");
            applyButton.setText(R.string.text_apply);
        }
    }
    @Override
    public void onClick(View view) {
        // In the applied state the button clears: it posts an empty code with a false flag.
        // Otherwise it posts the trimmed field text with a true flag. The screen closes in both
        // cases.
        if(codeApplied) {
            postEvent(new TitleCheckedEvent("", !codeApplied));
        } else {
            couponCode=couponEditText.getText().toString().trim();
            hideKeyboard();
            postEvent(new TitleCheckedEvent(couponCode, !codeApplied));
        }
        finish();
    }
}
