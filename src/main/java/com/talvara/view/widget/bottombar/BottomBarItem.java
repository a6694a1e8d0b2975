package com.talvara.view.widget.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;

/**
 * One tab of the bottom bar: an icon over a title, and a red count badge on the icon's top right
 * corner. A selected tab shows its selected icon and a black title; an unselected one its normal
 * icon and a grey title (#999999).
 */
public class BottomBarItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private final int normalIcon;
    private final int selectedIcon;

    public BottomBarItem(Context context, @DrawableRes int normalIcon, @DrawableRes int selectedIcon, CharSequence title) {
        super(context);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_24);
        int badgeSize = getResources().getDimensionPixelSize(R.dimen.dp_16);
        // The frame is wider than the icon so the badge can stick out past its right edge.
        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);
        iconFrame.addView(iconView, iconParams);

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setSingleLine(true);
        badgeView.setMinWidth(badgeSize);
        int badgePadding = getResources().getDimensionPixelSize(R.dimen.dp_4);
        badgeView.setPadding(badgePadding, 0, badgePadding, 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(Color.parseColor("#F44336"));
        badgeBackground.setCornerRadius(badgeSize / 2f);
        badgeView.setBackground(badgeBackground);
        badgeView.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.RIGHT);
        iconFrame.addView(badgeView, badgeParams);
        addView(iconFrame, new LayoutParams(iconSize + 2 * badgeSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setSingleLine(true);
        titleView.setText(title);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
        addView(titleView, titleParams);

        setStatus(false);
    }

    /**
     * Switches the icon and the title color between the selected and the normal look; the view's
     * selected state follows.
     */
    public void setStatus(boolean selected) {
        setSelected(selected);
        iconView.setImageResource(selected ? selectedIcon : normalIcon);
        titleView.setTextColor(Color.parseColor(selected ? "#000000" : "#999999"));
    }

    /**
     * A count of 1 to 99 shows as the number, above 99 as "99+"; zero or less hides the badge.
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            badgeView.setText(count > 99 ? "99+" : NumberUtil.valueOf(count));
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }
}
