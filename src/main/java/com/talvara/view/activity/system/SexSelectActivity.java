/*
 * Lets the user pick men's or women's wear, then opens MainActivity. The "isLogin" extra decides
 * where the choice goes. When the user is logged out it is written straight to preferences under
 * "userSex". When logged in it is sent to the server with the stored user id, and it is saved
 * locally and the screen left only when the server reports success. The close button skips the
 * choice. navigateToMain passes on the launch intent's data and three extras taken through
 * getExtraBundle, then finishes.
 */
package com.talvara.view.activity.system;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.bean.user.UserBean;
import com.talvara.enums.Gender;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.view.activity.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SexSelectActivity extends YSBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate from the "isLogin" extra; it defaults to false, which means the
     * local-only save path.
     */
    private boolean isLogin;

    @Override
    public Fragment createFragment() {
        // No fragment is supplied; this screen sets its own layout in onCreate.
        return null;
    }

    @Override
    public boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_select);

        isLogin = getIntent().getBooleanExtra("isLogin",false);
        LinearLayout ln_male = (LinearLayout) findViewById(R.id.ln_male);
        LinearLayout ln_female = (LinearLayout) findViewById(R.id.ln_female);
        ImageView imgShut = (ImageView) findViewById(R.id.img_shut);

        ln_male.setOnClickListener(this);
        ln_female.setOnClickListener(this);
        imgShut.setOnClickListener(this);

        // On API 23 and up, content is laid out behind the status and navigation bars, and both
        // bars are made transparent.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_shut:
                navigateToMain();
                finish();
                break;
            case R.id.ln_female:// 女装
                saveGender(Gender.WOMEN);
                break;
            case R.id.ln_male:// 男装
                saveGender(Gender.MEN);
                break;

        }
    }

    private void saveGender(Gender gender) {
        // MEN is encoded as "0" and any other value as "1". SplashActivity.hasSelectedSex treats
        // exactly these two strings as a choice already made.
        String sex = gender == Gender.MEN ? "0": "1";

        if(!isLogin){
            PreferenceUtil.putString("userSex",sex);
            navigateToMain();
        }else{
            RequestParam params = new RequestParam();
            params.put("sex", sex);
            // The user id falls back to "0" when none is stored.
            params.put("user_id", PreferenceUtil.getString("userId","0"));
            // The request runs on the IO scheduler, and results are observed on the main thread so
            // that the toast and the activity start run on the UI thread.
            ApiClient.getCommonApi().saveSex(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<UserBean>>(this, true) {
                        /**
                         * request success callback
                         *
                         * @param netResult request result data
                         */
                        @Override
                        public void onResult(NetResult<UserBean> netResult) {
                            // On an unsuccessful result nothing is stored and the user stays here
                            // and can tap again.
                            if (netResult.isSuccess()) {
                                PreferenceUtil.putString("userSex",sex);
                                navigateToMain();
                            } else {
                                ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_network_require));
                            }
                        }

                        /**
                         * request fail callback
                         *
                         * @param e error
                         */
                        @Override
                        public void onError(Throwable e) {
                            // The base observer's error handling runs first, then the
                            // network-required toast is shown.
                            super.onError(e);
                            ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_network_require));
                        }
                    });
        }

    }

    private void navigateToMain() {
        Intent intent = new Intent(SexSelectActivity.this, MainActivity.class);
        if (getIntent() != null) {
            // getExtraBundle never returns null, so the getString calls below cannot fail on a
            // missing bundle; absent keys just add null extras.
            Bundle extraBundle = this.getExtraBundle("BUNDLE");
            if (getIntent().getData() != null) {
                Logger.info("toMainActivity>>>getIntent().getData()(1):" + getIntent().getData());
                intent.setData(getIntent().getData());
            }
            // Any exception while copying extras is only printed; MainActivity is still started.
            try {
                intent.putExtra("actionTypeAppsflyer", extraBundle.getString("actionTypeAppsflyer"));
                intent.putExtra("af", extraBundle.getString("af"));
                intent.putExtra("message_id", extraBundle.getString("message_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * 获取Intent bundle数据
     */
    protected final Bundle getExtraBundle(String key) {
        // Prefers the Bundle stored under the given key, then the intent's whole extras, then a
        // new empty Bundle. For example, an intent whose only extra is "af" returns its extras, so
        // getString("af") finds the value.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getBundleExtra(key);
            if (bundle == null) {
                bundle = intent.getExtras();
            }
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }
}
