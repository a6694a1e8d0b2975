/*
 * Renders one navigation menu entry, an icon, a title, a numeric badge and a "new" dot, inflated
 * from a layout into this LinearLayout, and implements Checkable so its look follows its selected
 * state. Icon and title come from XML attributes at construction. Each setChecked call first maps
 * the view id to a local icon pair and a list position through getIconResource. Then, if a
 * server-provided main style has a usable image for that position, it takes the text colours from
 * the style and loads the icon from its URL. Otherwise it uses local icons, a local background
 * colour and fixed grey or black text.
 */
package com.talvara.moudel.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.bean.home.HomeStyleBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.remote.session.UserManager;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.badge.BadgeTextView;

public class MenuItemView extends LinearLayout implements Checkable {
    /**
     * Holds the last value passed to setChecked; isChecked and toggle read it.
     */
    public boolean checked;

    public ImageView icon;
    private BadgeTextView titleView;
    public TextView countText, newPointView;
    /**
     * Index into the style's imgs_url_3x list, set as a side effect of getIconResource; it stays 0
     * until a recognised id is seen.
     */
    int position = 0;
    /**
     * Main style cached on the first setChecked that finds it; while it is still null, each
     * setChecked asks UserManager again.
     */
    HomeStyleBean styleBean;
    private int titleResId, iconResId;
    public LinearLayout menuLayout;

    public MenuItemView(Context context) {
        super(context);
        init();
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Icon is read from styleable index 0 and title from index 1; a missing attribute yields
        // 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        titleResId = a.getResourceId(1, 0);
        iconResId = a.getResourceId(0, 0);
        a.recycle();
        init();
    }

    public void setStyle(Object style) {
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_meun, this);
        menuLayout = findViewById(R.id.ll_home);
        icon = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_menu_title);
        newPointView = findViewById(R.id.tv_new_red_point);
        countText = findViewById(R.id.tv_redpoint);
        // Applies the resource ids read in the two-argument constructor, so they must be set
        // before init runs.
        icon.setImageResource(iconResId);
        titleView.setText(titleResId);
    }

    /**
     * Counts above 99 show "99+" (150 gives "99+", 42 gives "42"); zero or negative hides the
     * badge with INVISIBLE, so it keeps its layout space.
     */
    public void setCount(int count) {
        if (titleView != null) {
            if (count > 0) {
                countText.setVisibility(VISIBLE);
                countText.setText(count > 99 ? "99+" : NumberUtil.valueOf(count));
            } else {
                countText.setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * Expects a View visibility constant (VISIBLE, INVISIBLE or GONE), passed straight through.
     */
    public void setNewPoint(int isVisible) {
        newPointView.setVisibility(isVisible);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        int iconResource = 0;
        titleView.setTextSize(14);

        // Must run before the style check below, because it sets the position used to pick the
        // style image.
        iconResource = getIconResource(getId(), this.checked);

        try {
            // Fallback colours, also used when the style lacks an image for this item.
            String textColor = "#999999";
            if (checked) {
                textColor = "#000000";
            }

            if (styleBean == null)
                styleBean = UserManager.getInstance().getMainStyle();

            // Style path needs a body, a non-empty normal colour, a non-empty URL list and an
            // in-range position; for example, nav_cart gives position 4, so a three-URL list (4 <
            // 3 fails) falls back to local icons.
            if (styleBean != null && styleBean.body != null && StringUtil.isNotNullOrNull(styleBean.body.text_color_normal)
                    && StringUtil.isNotEmptyList(styleBean.body.imgs_url_3x)
                    && position < styleBean.body.imgs_url_3x.size()) {
                String imageUrl = styleBean.body.imgs_url_3x.get(position);
                if (checked)
                    textColor = styleBean.body.text_color_selected;
                else
                    textColor = styleBean.body.text_color_normal;

                // In the style path the icon comes from the URL at this item's position and the
                // background colour is left untouched.
                RequestOptions requestOptions = ImageLoader2.buildRequestOptions(new ImageLoadConfig.Builder()
                        .setSkipCache(false)
                        .setSampleSize(-1)
                        .setOverrideWidth(iconResource)
                        .setOverrideHeight(iconResource)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                        .setPriority(ImageLoadConfig.LoadPriority.HIGH).build(), "", getContext());
                GlideApp.with(getContext())
                        .setDefaultRequestOptions(requestOptions)
                        .asBitmap()
                        .load(imageUrl)
                        .into(icon);
            } else {
                // Local path: the selected state gets a light grey background, the unselected
                // state a transparent one.
                if (this.checked) {
                    icon.setImageResource(iconResource);
                    setBackgroundColor(Color.parseColor("#f3f3f3"));
                } else {
                    icon.setImageResource(iconResource);
                    setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // A malformed colour string makes parseColor throw; the catch below prints it and
            // leaves the previous text colour.
            titleView.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so toggling restyles the view fully.
        setChecked(!isChecked());
    }

    /**
     * 根据菜单项id返回对应图标，并记录其在样式图片列表中的位置
     */
    public int getIconResource(@IdRes int resId, boolean isCheck) {
        // Each known nav id gives a selected/unselected mipmap pair and a fixed position 0 to 10;
        // the URL at that index of imgs_url_3x becomes this item's icon.
        if (resId == R.id.nav_home) {
            position = 0;
            if (isCheck) {
                return R.mipmap.home_sel;
            } else {
                return R.mipmap.home;
            }
        } else if (resId == R.id.nav_category) {
            position = 1;
            if (isCheck) {
                return R.mipmap.categories_sel;
            } else {
                return R.mipmap.categories;
            }
        } else if (resId == R.id.nav_message) {
            position = 2;
            if (isCheck) {
                return R.mipmap.ic_notifications_yellow;
            } else {
                return R.mipmap.ic_notifications;
            }
        } else if (resId == R.id.nav_community) {
            position = 3;
            if (isCheck) {
                return R.mipmap.ic_community_sel;
            } else {
                return R.mipmap.ic_community;
            }
        } else if (resId == R.id.nav_cart) {
            position = 4;
            if (isCheck) {
                return R.mipmap.menu_cart_sel;
            } else {
                return R.mipmap.menu_cart;
            }
        } else if (resId == R.id.nav_my_orders) {
            position = 5;
            if (isCheck) {
                return R.mipmap.orders_sel;
            } else {
                return R.mipmap.orders;
            }
        } else if (resId == R.id.nav_my_wishes) {
            position = 6;
            if (isCheck) {
                return R.mipmap.menu_wish_sel;
            } else {
                return R.mipmap.menu_wish;
            }
        } else if (resId == R.id.nav_my_coupons) {
            position = 7;
            if (isCheck) {
                return R.mipmap.coupon_sel;
            } else {
                return R.mipmap.coupon;
            }
        } else if (resId == R.id.nav_my_y_points) {
            position = 8;
            if (isCheck) {
                return R.mipmap.points_sel;
            } else {
                return R.mipmap.points;
            }
        } else if (resId == R.id.nav_settings) {
            position = 9;
            if (isCheck) {
                return R.mipmap.setting_sel;
            } else {
                return R.mipmap.setting;
            }
        } else if (resId == R.id.nav_help) {
            position = 10;
            if (isCheck) {
                return R.mipmap.help_sel;
            } else {
                return R.mipmap.help01;
            }
        }
        // Unknown ids return 0 and leave position at its previous value.
        return 0;
    }
}
