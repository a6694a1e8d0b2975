package com.talvara.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.KeyboardUtil;
import com.talvara.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity base that hosts one fragment under an app bar.
 * <p>
 * onCreate reads the extras (loadExtras), builds the screen: an AppBarLayout (id appBarLayout)
 * holding a Toolbar (id toolbar), unless needsToolbar says no, above the frame fl_content; and on a
 * fresh start puts the fragment from createFragment into fl_content. Subclasses that set a layout of
 * their own afterwards keep fl_content in it, or give no fragment through createFragment and add
 * theirs (getContentFragment, createContentFragment) themselves. The activity is registered on
 * EventBus from onCreate to onDestroy.
 * <p>
 * Hooks that go by more than one name hand on to the next one:
 * <ul>
 * <li>first fragment: createFragment, getInitialFragment</li>
 * <li>toolbar shown: needsToolbar, shouldShowToolbar, isToolbarVisible</li>
 * </ul>
 */
public abstract class YSBaseActivity extends AppCompatActivity {

    /**
     * The app bar holding the toolbar; null when the toolbar is not shown.
     */
    protected AppBarLayout appBarLayout;
    /**
     * Same view as appBarLayout.
     */
    protected View headerView;
    /**
     * Set as the support action bar; null when the toolbar is not shown.
     */
    protected Toolbar toolbar;
    /**
     * Same view as toolbar.
     */
    protected Toolbar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExtras();
        setContentView(createContentView());
        if (toolbar != null) {
            // The title given before setSupportActionBar stays the toolbar's own, so titles set on
            // the toolbar later are not replaced by the activity title.
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);
            if (isBackEnabled()) {
                toolbar.setNavigationIcon(R.mipmap.arrow_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigateBack();
                    }
                });
            }
        }
        EventBus.getDefault().register(this);
        // After a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
            }
        }
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (needsToolbar()) {
            appBarLayout = new AppBarLayout(this);
            appBarLayout.setId(R.id.appBarLayout);
            toolbar = new Toolbar(this);
            toolbar.setId(R.id.toolbar);
            TypedValue actionBarSize = new TypedValue();
            int toolbarHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true)) {
                toolbarHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());
            }
            appBarLayout.addView(toolbar, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
            root.addView(appBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView = appBarLayout;
            titleBar = toolbar;
        }
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_content);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads what the screen needs from the intent; runs in onCreate before createFragment.
     *
     * @return whether the intent carries extras
     */
    public boolean loadExtras() {
        Intent intent = getIntent();
        return intent != null && intent.getExtras() != null;
    }

    /**
     * The fragment onCreate puts into fl_content on a fresh start.
     */
    public Fragment createFragment() {
        return getInitialFragment();
    }

    /**
     * @return default null (no fragment)
     */
    public Fragment getInitialFragment() {
        return null;
    }

    /**
     * A fragment the subclass adds itself, after setting a layout of its own; not used by onCreate.
     *
     * @return default null
     */
    public Fragment getContentFragment() {
        return null;
    }

    /**
     * A fragment the subclass adds itself, after setting a layout of its own; not used by onCreate.
     *
     * @return default null
     */
    public Fragment createContentFragment() {
        return null;
    }

    public boolean needsToolbar() {
        return shouldShowToolbar();
    }

    public boolean shouldShowToolbar() {
        return isToolbarVisible();
    }

    /**
     * @return default true
     */
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * @return whether the toolbar shows a back arrow, which calls onNavigateBack; default true
     */
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * The toolbar's back arrow: the same as the back key.
     */
    public void onNavigateBack() {
        onBackPressed();
    }

    /**
     * Closes the soft keyboard of the focused view; for subclasses to call on back.
     */
    public void handleBackPress() {
        View focused = getCurrentFocus();
        if (focused != null) {
            KeyboardUtil.hideSoftInput(focused);
        }
    }

    /**
     * @return whether the options menu is shown; default true
     */
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return canShowMenu() && super.onPrepareOptionsMenu(menu);
    }

    /**
     * This base has no navigation drawer; the flag is there for subclasses to state.
     *
     * @return default false
     */
    public boolean isDrawerEnabled() {
        return false;
    }

    /**
     * This base has no swipe-to-close gesture; the flag is there for subclasses to state.
     *
     * @return default false
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * EventBus accepts every subclass because of this subscriber, including those that declare
     * none of their own.
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {

    }
}
