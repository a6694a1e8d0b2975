/*
 * Hosts one ProductDetailFragment in fl_content, copies the launching intent's product extras into
 * its arguments, and draws the content behind a transparent status bar with dark icons. The
 * activity keeps a reference to whichever fragment is on screen. The back key can then first ask
 * that fragment to dismiss its attribute dialog, and only when no dialog was showing does the
 * press go on to normal back handling.
 */
package com.talvara.moudel.product;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class ProductDetailActivity extends YSBaseActivity {
    private String productId;
    private String productWid;
    private String openProductDetailFlag;
    private boolean intentFlag;
    private boolean h5ToProduct;
    private String actionTypeAppsflyer;
    private String shareImageUrl;
    private ProductDetailFragment productDetailFragment;

    @Override
    public Fragment getContentFragment() {
        // Missing string extras stay null in the arguments. Of the two booleans, intentFlag
        // defaults to true and h5_to_product to false.
        productId =  getIntent().getStringExtra("productId");
        productWid = getIntent().getStringExtra("productWid");
        intentFlag = getIntent().getBooleanExtra("intentFlag", true);
        h5ToProduct = getIntent().getBooleanExtra("h5_to_product", false);
        actionTypeAppsflyer = getIntent().getStringExtra("actionTypeAppsflyer");
        shareImageUrl = getIntent().getStringExtra("SHARE_IMAGE_URL");
        openProductDetailFlag = getIntent().getStringExtra("open_product_detail_flag");
        productDetailFragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        args.putString("productWid", productWid);
        args.putBoolean("intentFlag", intentFlag);
        args.putBoolean("h5_to_product", h5ToProduct);
        args.putString("actionTypeAppsflyer", actionTypeAppsflyer);
        args.putString("SHARE_IMAGE_URL",shareImageUrl);

        // An absent or empty open_product_detail_flag becomes the fixed "unknow mediasource"
        // label, so the fragment always receives a non-empty value.
        if (TextUtils.isEmpty(openProductDetailFlag)) {
            openProductDetailFlag = "unknow mediasource";
        }
        args.putString("open_product_detail_flag", openProductDetailFlag);
        productDetailFragment.setArguments(args);
        return productDetailFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is added on API 22 and above. On API 23 and above,
        // setStatusBarTransparent clears it again and uses a transparent bar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarTransparent();
        }
        setContentView(R.layout.activity_fragment_content);
        // A fragment restored into fl_content is kept; otherwise a fresh one is built. Either way
        // productDetailFragment points at the one on screen.
        Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.fl_content) : null;
        if (restored instanceof ProductDetailFragment) {
            productDetailFragment = (ProductDetailFragment) restored;
        } else {
            Fragment fragment = getContentFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    private void setStatusBarTransparent(){
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //修改状态上的字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // translucent status cleared. With the color transparent, the fullscreen-laid-out
            // content shows through the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 监控／拦截／屏蔽系统返回键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (productDetailFragment != null) {
                    // dismissAttrDialog reports whether a dialog was showing. Returning false
                    // without calling super.onKeyDown keeps the activity's default back handling
                    // from starting, so this press only closes the dialog.
                    boolean isProductAttributeDialogShown = productDetailFragment.dismissAttrDialog();
                    if (isProductAttributeDialogShown){
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            // Any error while asking the fragment is printed, and the key falls through to the
            // default handling.
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }
}
