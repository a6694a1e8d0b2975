/*
 * Shows one top-level category's content as a three-column grid. buildItems flattens the
 * CategoryListBean passed under "CATEGORY_DATA" into typed CategoryItem rows: type 0 for the
 * banner block, 2 for a section header, 3 for a guide entry and 4 for a subcategory. onViewCreated
 * builds those rows before creating the adapter, and the adapter and the span lookup both read
 * that same list by position. Clicks are routed by row type, either to CategoryDetailActivity or
 * to banner tracking.
 */
package com.talvara.moudel.categroy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.base.BaseFragment;
import com.talvara.bean.category.CategoryListBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.entity.CategoryItem;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.categroy.adapter.CategoryRightAdapter;
import com.talvara.util.DeepLinkHandler;

import java.util.LinkedList;
import java.util.List;

public class CategoryItemsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private CategoryRightAdapter adapter;
    /**
     * The adapter, the span lookup and handleItemClick all use this one list instance, so it is
     * refilled in place and never replaced.
     */
    private List<CategoryItem> items = new LinkedList();


    /**
     * 构建 分类 子项
     *
     * @param bean the {@link CategoryListBean}
     */
    private void buildItems(CategoryListBean bean) {
        // A null bean leaves the list empty, and onViewCreated then shows the empty state.
        if (bean == null) return;
        if (items != null) {
            items.clear();
        }
        List<BannerBean> banner = bean.banner;

        if (banner != null && banner.size() > 0) {////添加流动图部分
            // The whole banner list becomes a single type-0 row, not one row per banner.
            items.add(createItem(0, banner));
        }


        List<BannerBean> guide = bean.guide;

        if (guide != null && guide.size() > 0) {//添加导购部分
            // This header bean has only cat_name set and no cat_id, and handleItemClick checks
            // cat_id before opening a detail page for a header.
            CategoryListBean.CategoryBean factory = new CategoryListBean.CategoryBean();
            factory.cat_name = getActivity().getResources().getString(R.string.text_category_featured_product);
            items.add(createItem(2, factory));
            for (BannerBean bannerBean : guide) {
                items.add(createItem(3, bannerBean));
            }
        }

        List<CategoryListBean.CategoryBean> categories = bean.category;

        if (categories != null && categories.size() > 0) {//遍历分类
            int count = categories.size();
            // Each header is followed by its children. For example, A with children a1 and a2,
            // then B with no children, gives the rows 2:A, 4:a1, 4:a2, 2:B.
            for (int i = 0; i < count; i++) {
                items.add(createItem(2, categories.get(i)));
                List<CategoryListBean.CategoryBean> child = categories.get(i).child;
                if (child != null && child.size() > 0) {//遍历分类的子类
                    for (CategoryListBean.CategoryBean childBean : child) {
                        items.add(createItem(4, childBean));
                    }
                }
            }
        }
    }

    /**
     * The item is built as a raw type, so nothing checks data against itemType; readers cast data
     * back according to itemType.
     */
    public <T> CategoryItem<T> createItem(int itemType, T data) {
        CategoryItem item = new CategoryItem<>();
        item.itemType = itemType;
        item.data = data;
        return item;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (getArguments() != null) {
                // A cast failure or other exception here is caught below, which skips the rest of
                // the setup.
                CategoryListBean bean = (CategoryListBean) getArguments().getSerializable("CATEGORY_DATA");
                buildItems(bean);
            }
            recyclerView = (RecyclerView) findView(R.id.recyclerView);
            // The adapter receives the list that buildItems has just filled.
            adapter = new CategoryRightAdapter(getActivity(), items);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            if (isAdded()) {
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(0, 0, 0, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_19));
                recyclerView.addItemDecoration(spacingItemDecoration);
            }
            adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    // The span is taken out of 3 columns. Three type-4 rows share one line, while
                    // a type-2 header or a type-0 banner block fills a whole line.
                    CategoryItem item = items.get(position);
                    // 子分类和导购条目占一列，其余占满整行
                    if (item.itemType != 4 && item.itemType != 3) {
                        return 3;
                    }
                    return 1;
                }
            });
            // The empty state is chosen only after the list is built. Otherwise the loading
            // indicator is hidden.
            if (items.size() == 0) {
                stateView.showEmpty();
            } else {
                stateView.hideLoading();
            }
            adapter.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            handleItemClick(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleItemClick(int position) {
        List<CategoryItem> data = adapter.getData();
        CategoryItem item = data.get(position);
        if (item == null) return;
        if (item.itemType == 2) {
            // A header row opens a detail page only when it carries a cat_id, so the
            // featured-product header built in buildItems cannot open one.
            if (!TextUtil.isEmpty(((CategoryListBean.CategoryBean) item.data).cat_id)) {
                openDetail(2, item);
            }
        } else if (item.itemType == 4) {//分类item打开item页面
            openDetail(4, item);
        } else if (item.itemType == 3) {
            openBanner((BannerBean) item.data);
        }
    }

    /**
     * 打开二级页面
     *
     * @param itemType 条目类型
     * @param item     the {@link CategoryItem}
     */
    private void openDetail(int itemType, CategoryItem item) {
        Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
        // Both cases pass the same extras and differ only in the event name prefix. For any other
        // type the intent still starts, without extras.
        switch (itemType) {
            case 2: {
                CategoryListBean.CategoryBean categoryBean = (CategoryListBean.CategoryBean) item.data;
                intent.putExtra("CAT_NAME", categoryBean.cat_name);
                intent.putExtra("CAT_ID", categoryBean.cat_id);
                FirebaseEventLogger.builderForContext(getContext()).setEventName("categories_2_" + categoryBean.cat_id).build();
            }
            break;
            case 4: {
                CategoryListBean.CategoryBean categoryBean = (CategoryListBean.CategoryBean) item.data;
                intent.putExtra("CAT_NAME", categoryBean.cat_name);
                intent.putExtra("CAT_ID", categoryBean.cat_id);
                FirebaseEventLogger.builderForContext(getContext()).setEventName("categories_3_" + categoryBean.cat_id).build();
            }
            break;
        }
        startActivity(intent);
    }

    /**
     * 打开导购页面
     */
    private void openBanner(BannerBean item) {
        if (item == null) return;
        try {
            // Guide rows only pass the banner to DeepLinkHandler.trackBannerClick and log
            // analytics events; no activity is started here.
            DeepLinkHandler.trackBannerClick(getActivity(), BannerType.CateBanner, "CateBanner", 0, item);
            GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(), "Category", "Cate - Banner", "Cate - Banner Tab");

            FirebaseEventLogger.builderForContext(getContext()).setEventName("categories_3_guide_bean" + item.id).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_category_right;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
