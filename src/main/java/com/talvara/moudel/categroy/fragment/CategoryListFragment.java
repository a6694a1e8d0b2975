/*
 * Category screen with a RadioGroup of top-level categories and a child CategoryItemsFragment for
 * the selected one. loadCategories fetches the list on an io thread and handles it on the main
 * thread. buildCategoryTabs then adds one radio button per category, with its view id equal to its
 * index. Checking a button calls onCheckedChanged and then showCategoryFragment, which hides the
 * other child fragments and adds or shows the one tagged "POSITION_<index>". selectedIndex records
 * the shown index and survives recreation through the saved state. A GenderEvent reloads the list
 * without showing the loading view.
 */
package com.talvara.moudel.categroy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.category.CategoryListBean;
import com.talvara.event.profile.GenderEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryListFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener {

    private RadioGroup categoryRadioGroup;
    private View networkErrorView;


    /**
     * -1 means no tab is shown; otherwise it is both an index into categories and the id of that
     * tab's radio button. After restoration it holds the saved index until buildCategoryTabs uses
     * it.
     */
    private int selectedIndex = -1;
    List<CategoryListBean> categories = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the same tab is checked again once the view is recreated.
        if (outState != null) outState.putInt("CURRENT_SHOW_FRAGMENT_TAG", selectedIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) return;
        FirebaseEventLogger.builderForContext(context)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_category))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_category))
                .buildScreen();
        GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_category), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("CURRENT_SHOW_FRAGMENT_TAG");
        }
        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setText(R.string.text_category_categories);
        }
        stateView.showLoading();
        categoryRadioGroup = (RadioGroup) findView(R.id.rg_category);
        networkErrorView = findView(R.id.tv_net_work_interruption);
        networkErrorView.setVisibility(NetworkUtil.isNetworkConnected() ? View.GONE : View.VISIBLE);
        networkErrorView.setOnClickListener(this);
        findView(R.id.errorStateButton).setOnClickListener(this);
        try {
            // true makes the request's onStart show the loading view.
            loadCategories(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        categoryRadioGroup.setOnCheckedChangeListener(this);
    }

    private void loadCategories(boolean isSplash) {
        // When offline, the error and network-error views are shown and no request is sent.
        if (!NetworkUtil.checkNetworkAndNotify(true)) {
            stateView.showError();
            stateView.showNetworkError();
        } else {
            RequestParam param = new RequestParam();
            ApiClient.getProductApi()
                    .requestFirstCategory(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<List<CategoryListBean>>>(getContext(), false, List.class) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // A reload from a gender change passes false, which keeps the current
                            // content visible while the request runs.
                            if (isSplash)
                                stateView.showLoading();
                        }

                        @Override
                        public void onSuccess(NetResult<List<CategoryListBean>> result) {
                            stateView.hideLoading();
                            if (result.isSuccess()) {
                                // The list is replaced wholesale, and the tabs are rebuilt from it
                                // below.
                                categories = result.result;
                                if (categories == null || categories.size() <= 0) {
                                    stateView.showEmpty();
                                } else {
                                    buildCategoryTabs();
                                    // Does nothing if the checked tab is already shown, because of
                                    // the early return in showCategoryFragment.
                                    showCategoryFragment(categoryRadioGroup.getCheckedRadioButtonId());
                                }
                            } else {
                                // On a non-success result the loading view is already hidden, and
                                // the existing tabs stay as they were.
                                result.showMessage(CategoryListFragment.this.getContext());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            stateView.showError();
                            stateView.showNetworkError();
                        }
                    });
        }
    }

    /**
     * 格式化分类的分栏
     */
    private void buildCategoryTabs() {
        if (categoryRadioGroup != null) {
            // Removing the old buttons first keeps a reload from adding a second set of tabs.
            categoryRadioGroup.removeAllViews();
            categoryRadioGroup.clearCheck();
        }
        int count = categories.size();
        if (count <= 0) return;
        int index = 0;
        for (int i = 0; i < count; i++) {
            AppCompatRadioButton typeText = (AppCompatRadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_category_listview, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_48));
            typeText.setLayoutParams(params);
            // Using the index as the id lets onCheckedChanged pass checkedId straight to
            // categories. For example, the third category gets id 2 and maps to categories.get(2);
            // plain-int ids are why onCheckedChanged suppresses the ResourceType lint.
            typeText.setId(i);
            typeText.setText(categories.get(i).title);
            categoryRadioGroup.addView(typeText);
        }
        // A saved index outside the new list falls back to the first tab. For example, a saved 5
        // with only 3 categories checks tab 0.
        int target = (selectedIndex > -1 && selectedIndex < count) ? selectedIndex : index;
        // Resetting to -1 before check() keeps the early return in showCategoryFragment from
        // skipping the tab that is being re-checked, so its fragment gets the freshly loaded bean.
        selectedIndex = -1;
        categoryRadioGroup.check(target);
    }

    /**
     * 显示目标Fragment
     */
    private void showCategoryFragment(int position) {
        // Selecting the tab that is already shown does nothing, including the fragment swap and
        // the analytics calls.
        if (selectedIndex == position) return;
        selectedIndex = position;
        String targetFragmentTag = "POSITION_" + position;
        FragmentManager fragmentManager = getChildFragmentManager();

        CategoryListBean bean = categories.get(position);
        Fragment targetFragment = fragmentManager.findFragmentByTag(targetFragmentTag);
        if (targetFragment == null) {//如果之前没有添加过，就新建
            targetFragment = new CategoryItemsFragment();
            Bundle param = new Bundle();
            param.putSerializable("CATEGORY_DATA", bean);
            targetFragment.setArguments(param);
        } else {//之前添加过就传递标志过去
           // A reused child fragment keeps its tag, but its argument is overwritten with the bean
           // from the current list.
           targetFragment.getArguments().putSerializable("CATEGORY_DATA", bean);
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every child fragment with another tag is hidden, so only the target stays visible.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (!targetFragmentTag.equals(fragment.getTag())) {
                    transaction.hide(fragment);
                }
            }
        }
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.fragment_category, targetFragment, targetFragmentTag);
        }
        transaction.show(targetFragment);
        // This can run from a network callback after the state is saved, and
        // commitAllowingStateLoss avoids throwing in that case.
        transaction.commitAllowingStateLoss();

        String title = categories.get(position).title;
        GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Category", " Cate - Level1", title);
        FirebaseEventLogger.builderForContext(getContext())
                .addItem(bean).setEventName("categories_item_name").build();


        postEvent(new Event(bean.cat_id, 17));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            showCategoryFragment(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1, such as the one clearCheck reports, and clicks on an empty list are
        // ignored.
        if (categories != null && categories.size() > 0 && checkedId >= 0) {
            try {
                showCategoryFragment(checkedId);
                // This is logged on every check, including the programmatic check in
                // buildCategoryTabs and re-checks that showCategoryFragment ignores.
                FirebaseEventLogger.builderForContext(getContext()).setEventName("categories_1_" + categories.get(checkedId).cat_id).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听性别变化动作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeGenderEvent(GenderEvent event) {
        if (event != null) {
            loadCategories(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_net_work_interruption:
                try {
                    // Opens the system settings screen so the user can restore connectivity.
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.errorStateButton:
                try {
                    // The offline banner is refreshed before the retry so that it matches the
                    // current connection.
                    networkErrorView.setVisibility(NetworkUtil.isNetworkConnected() ? View.GONE : View.VISIBLE);
                    loadCategories(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_category_list;
    }

}
