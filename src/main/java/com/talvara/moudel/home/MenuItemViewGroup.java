/*
 * Keeps the id of one checked MenuItemView child in a LinearLayout and reports changes to an
 * OnCheckedChangeListener. After inflation, a stored id is applied to that child and then passed
 * to the listener. Clicks on MenuItemView children are forwarded to a ChildCheckedChangeListener,
 * which decides what selection follows.
 */
package com.talvara.moudel.home;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MenuItemViewGroup extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "MenuItemViewGroup";

    /**
     * 当前选中的MenuItemView的id
     */
    private int checkedId = -1;

    /**
     * 点击子MenuItemView时回调
     */
    private ChildCheckedChangeListener childCheckedListener;

    private OnCheckedChangeListener checkedChangeListener;

    /**
     * 是否正在恢复选中状态
     */
    private boolean restoring = false;
    private int defaultId = -1;

    /**
     * Returns null when no child listener has been set.
     */
    public ChildCheckedChangeListener getmChildOnCheckedChangeListener() {
        return childCheckedListener;
    }

    public MenuItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemViewGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL); // default horizontal


    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With the initial -1 nothing is restored.
        if (checkedId != -1) {
            restoring = true;
            setChildChecked(checkedId, true);

            restoring = false;
            // Called after the child is checked, so the listener sees the child already updated.
            setCheckedId(checkedId);
        }
    }

    /**
     * 记录选中的id并通知checkedChangeListener
     */
    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * 若id对应的view存在，判断是否为MenuItemView，是则设置checked
     *
     * @param id      子MenuItemView的id
     * @param checked state
     */
    public void setChildChecked(int id, boolean checked) {
        // Only checks or unchecks that one descendant; other children and checkedId are unchanged,
        // and ids that are missing or not a MenuItemView are ignored.
        View v = findViewById(id);
        if (v != null && v instanceof MenuItemView) {
            MenuItemView childView = (MenuItemView) v;
            childView.setChecked(checked);
        }
    }

    /**
     * 获取被check的子MenuItemView的id
     *
     * @return child MenuItemView id
     */
    @IdRes
    public int getCheckedId() {
        // Returns -1 when no id has been recorded.
        return checkedId;
    }


    /**
     * 子项选中回调
     */
    public interface ChildCheckedChangeListener {
        void onChildCheckedChanged(MenuItemView childview, boolean checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MenuItemViewGroup group, @IdRes int checkedId);
    }

    @Override
    public void onClick(View v) {
        // Always reports true and neither checks the child nor updates checkedId; the listener
        // must do that, for example through setChildChecked.
        if (v instanceof MenuItemView) {
            if (childCheckedListener != null) {
                childCheckedListener.onChildCheckedChanged((MenuItemView) v, true);
            }
        }
    }
}
