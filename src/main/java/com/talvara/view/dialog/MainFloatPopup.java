/*
 * Fetches a home-screen promotional banner from the product API and, when its display rules allow,
 * shows it in a centred, non-cancelable dialog over the given activity. loadFloat starts the
 * request. A successful response is stored in floatData and passed to showFloatIfNeeded, which
 * applies the per-image show limit and calls showFloatDialog. The dialog instance is kept between
 * shows and is only dropped by dismissFloat, so the next show after that builds a new one. Tapping
 * the image records the banner click and closes the dialog, while the delete icon just closes it.
 */
package com.talvara.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.home.MainFloatBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.googleanalytics.BannerType;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.DeepLinkHandler;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.RatioImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainFloatPopup {
    /**
     * Last successful response; only its first banner is ever considered.
     */
    private MainFloatBean floatData;
    /**
     * Reused across shows until dismissFloat clears it.
     */
    private Dialog dialog;
    private Activity activity;

    public MainFloatPopup(Activity activity) {
        this.activity = activity;
    }


    public void loadFloat() {
        RequestParam params = new RequestParam();

        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks below can touch views directly. An error, or a response whose isSuccess is
        // false, leaves floatData unchanged and shows nothing.
        ApiClient.getProductApi()
                .requestMainFloat(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<MainFloatBean>>(activity, false,
                        MainFloatBean.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(NetResult<MainFloatBean> mainFloatBeanNetResult) {
                        if (mainFloatBeanNetResult.isSuccess()) {
                            floatData = mainFloatBeanNetResult.result;
                            showFloatIfNeeded();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    private void showFloatIfNeeded() {
        if (floatData != null && floatData.banner.size() > 0) {
            BannerBean bannerBean = floatData.banner.get(0);
            if (bannerBean != null && !TextUtil.isEmpty(bannerBean.image_url)) {
                // popup_type 1 skips the counter entirely: the banner is shown on every load and
                // nothing is written to preferences.
                if (bannerBean.popup_type == 1) {
                    showFloatDialog(bannerBean);
                    return;
                }
                // show the popup at most popup_number times per image (0 means unlimited)
                int countConfig = bannerBean.popup_number;
                // The counter is keyed by the image URL, so a new image starts again from zero.
                String itemTag = bannerBean.image_url;
                int countShown = PreferenceUtil.getInt(itemTag);
                // && binds before ||, so this reads countConfig == 0 || (countConfig > 0 &&
                // countShown < countConfig), and a negative popup_number never shows. With
                // popup_number 2, the first load sees 0 and stores 1, the second sees 1 and stores
                // 2, and the third sees 2 and is skipped.
                if (countConfig == 0 || countConfig > 0 && countShown < countConfig) {
                    showFloatDialog(bannerBean);
                    // Also remembers, under a fixed key, which image URL was counted last.
                    PreferenceUtil.putString("mainfloatcount", itemTag);
                    PreferenceUtil.putInt(itemTag, countShown + 1);
                }
            }
        }
    }

    private void showFloatDialog(BannerBean bean) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MainFloatDilog);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A new content view is inflated on every call and replaces the previous one on the reused
        // dialog.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_main_floating, null);
        final RatioImageView imageFloat = (RatioImageView) view.findViewById(R.id.image_float);
        AppCompatImageView imageDelete = (AppCompatImageView) view.findViewById(R.id.image_delete);

        // The target image width is 85% of the screen width, matching the window width set below.
        int screenWidth=(int)(ScreenUtil.getScreenWidth() *0.85);
        ImageLoadConfig config;
        // GIF URLs get the circle options and every other URL gets the rounded options.
        if(StringUtil.isGif(bean.image_url)){
           config= ImageLoader2.circleOptions;
        }else {
            config=ImageLoader2.roundedOptions;
        }
        ImageLoader2.load(imageFloat, bean.image_url, config, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                try {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // Resizes the view to the bitmap's aspect ratio at the fixed width. On a 1080
                    // px screen the width is 918, and a 600x800 bitmap gives scale 0.75 and height
                    // round(918 / 0.75) = 1224.
                    float scale=width / (height * 1f);
                    int newHeight=Math.round(screenWidth / scale);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageFloat.getLayoutParams();
                    params.height = newHeight;
                    params.width = screenWidth;
                    imageFloat.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                imageFloat.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadFailed() {
                imageFloat.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });

        dialog.setContentView(view);

        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        imageFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the banner to DeepLinkHandler.trackBannerClick with the main-float banner
                // type and position 0 before closing.
                DeepLinkHandler.trackBannerClick(activity, BannerType.HomeBanner_MAIN_FLOAT, "MainBanner", 0, bean);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // Both sizes derive from the screen width: the window is 85% of it wide and 90% of it
            // tall, so 918 x 972 on a 1080 px screen.
            params.width = (int)(ScreenUtil.getScreenWidth() *0.85);
            params.height = (int)(ScreenUtil.getScreenWidth() * 0.9);

            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
        }

        // Does not call show again when the reused dialog is already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the dialog and drops the instance; does nothing when no dialog exists.
     */
    public void dismissFloat() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;

        }
    }

}
