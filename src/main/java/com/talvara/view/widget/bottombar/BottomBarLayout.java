package com.talvara.view.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's row of bottom tabs. It builds the four main tabs itself, in the order
 * MainActivity's menu ids use (0 home, 1 category, 2 cart, 3 account), each taking an equal share
 * of the width. Home starts selected.
 */
public class BottomBarLayout extends LinearLayout {

    private final List<BottomBarItem> items = new ArrayList<>();
    private int currentItem = 0;
    private OnItemSelectedListener onItemSelectedListener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addItem(R.id.nav_home, R.mipmap.home, R.mipmap.home_sel, "Home");
        addItem(R.id.nav_category, R.mipmap.categories, R.mipmap.categories_sel, "Category");
        addItem(R.id.nav_cart, R.mipmap.menu_cart, R.mipmap.menu_cart_sel, "Cart");
        // No account icon pair is bundled; the avatar icon stands for both states.
        addItem(R.id.nav_account, R.mipmap.ic_my_style_user_avatar, R.mipmap.ic_my_style_user_avatar, "Account");
        updateStatus();
    }

    private void addItem(int id, int normalIcon, int selectedIcon, CharSequence title) {
        BottomBarItem item = new BottomBarItem(getContext(), normalIcon, selectedIcon, title);
        item.setId(id);
        final int position = items.size();
        items.add(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * A tap moves the selection first and then reports it, so a listener that sets the current
     * item again finds it already there. Tapping the selected tab reports prevPosition == position.
     */
    private void onItemClick(int position) {
        int prevPosition = currentItem;
        currentItem = position;
        updateStatus();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(items.get(position), prevPosition, position);
        }
    }

    /**
     * Shows the tab at position as selected without reporting it to the listener.
     */
    public void setCurrentItem(int position) {
        currentItem = position;
        updateStatus();
    }

    /**
     * Same as setCurrentItem: the listener hears only taps.
     */
    public void selectPosition(int position) {
        setCurrentItem(position);
    }

    /**
     * Shows count on the badge of the tab at position (see BottomBarItem.setBadgeCount).
     */
    public void setBadgeCount(int position, int count) {
        items.get(position).setBadgeCount(count);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void updateStatus() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setStatus(i == currentItem);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem item, int prevPosition, int position);
    }
}
