/*
 * Shows a purchase notice for a buyer: setBuyerToast fills a name line and a goods image from a
 * BuyerToastBean, and the goods image callback calls show. show posts a runnable on a handler
 * shared by all instances that makes the view visible and then posts hideRunnable after duration
 * milliseconds; hideRunnable hides the view and tells the dismiss listener. Calling show again
 * cancels this toast's pending show and hide, so the timer restarts. A tap on the view passes the
 * current bean to the click listener.
 */
package com.talvara.view.widget.customtoast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talvara.R;
import com.talvara.bean.BuyerToastBean;
import com.talvara.view.widget.VerticalImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提示购买的类
 */

public class CustomToast extends LinearLayout {

    private DismissListener dismissListener;
    private Context context;
    /**
     * Built once in init and reused, so removeCallbacks in show can find the same instance to
     * cancel.
     */
    private Runnable hideRunnable;
    /**
     * Null until the first show; once set, it tells show there may be posts to cancel.
     */
    private Runnable showRunnable;
    private View rootView;
    private BuyerToastBean toastBean;
    private ClickListener clickListener;
    /**
     * Milliseconds the toast stays visible before hideRunnable runs.
     */
    private int duration = 4000;
    private ImageView headerImage;
    /**
     * Static, so every CustomToast posts to the same main-thread queue; removeCallbacks removes
     * only the runnables passed, which belong to this instance.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private View.OnClickListener clickAction = null;

    public CustomToast(Context context) {
        super(context);
        init(context);
    }

    public CustomToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as parent attaches the layout and returns this view, so rootView
        // visibility hides or shows the whole toast.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, this);
        rootView.setVisibility(GONE);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set before or after
                // setBuyerToast.
                if (clickListener != null) {
                    clickListener.onToastClick(toastBean);
                }
            }
        });

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(GONE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        };
    }


    public CustomToast setBuyerToast(final BuyerToastBean toastBean) {
        // Returns null for a null bean. Only the goods image callbacks call show, so without goods
        // info the toast never appears. Without country info the text is set with no flag.
        if (toastBean == null) {
            return null;
        }
        this.toastBean = toastBean;
        headerImage = rootView.findViewById(R.id.img_buyer_header);
        final TextView nameView = rootView.findViewById(R.id.tv_buyer_name);
        // The star is a placeholder for the country flag and sits between the from text and the
        // order status.
        final String toastString = " " + toastBean.getNickName() + " " + getContext().getString(R.string.string_from) + " ★ " + toastBean.getOrderStstu() + " " + getContext().getResources().getString(R.string._1_second_ago);
        final SpannableStringBuilder builder = new SpannableStringBuilder(toastString);
        final Matcher matcher = Pattern.compile("★").matcher(toastString);
        if (toastBean.getCountryInfo() != null) {
            Glide.with(context).asDrawable().load(toastBean.getCountryInfo().getPicture()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // The flag is drawn at 66 by 66 pixels whatever its source size.
                    resource.setBounds(0, 0, 66, 66);
                    // The name line is set only once the flag loads or fails, with each star match
                    // getting the flag span.
                    while (matcher.find()) {
                        builder.setSpan(new VerticalImageSpan(resource, 0), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nameView.setText(builder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    // When the flag cannot load, the placeholder star is removed rather than
                    // shown.
                    String noFlagString = builder.toString().replace("★", "");
                    nameView.setText(noFlagString);
                }
            });
        } else {
            nameView.setText(toastString.replace("★", ""));
        }
        if (toastBean.getGoodsInfo() != null) {
            Glide.with(context).asBitmap().load(toastBean.getGoodsInfo().getGoods_thumb()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    headerImage.setImageBitmap(resource);
                    // The toast shows with the thumbnail here, or without it in onLoadFailed, so a
                    // failed image does not stop it.
                    show();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    show();
                }
            });
        }
        return this;
    }

    public void show() {
        if (showRunnable != null) {
            // This runs only after an earlier show. It clears this toast's pending show and hide
            // on the shared handler, so the timer starts again.
            mainHandler.removeCallbacks(showRunnable);
            mainHandler.removeCallbacks(hideRunnable);
        }
        showRunnable = new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(VISIBLE);
                Log.d("UniversalToast", "addView");
                // The hide is timed from when the view becomes visible, not from the show call.
                mainHandler.postDelayed(hideRunnable, duration);
            }
        };
        mainHandler.post(showRunnable);
    }

    public void setVisibale(int vIsibale) {
        // Changes visibility directly without cancelling a pending hide, so a scheduled
        // hideRunnable still fires and calls the dismiss listener.
        rootView.setVisibility(vIsibale);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public CustomToast setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public interface ClickListener {
        void onToastClick(BuyerToastBean toastBean);
    }

    public CustomToast setOnToastClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
