/*
 * Shows a category's product list in a hosted CategoryProductFragment, with a sort popup and a
 * right-hand filter drawer above it. onCreate runs initViews, which commits the fragment, reads
 * the launch extras, sets the title and wires the sort adapter and click listeners. The filter
 * adapter is built the first time the drawer opens, from the fragment's filter list. Choosing a
 * sort or applying the filter stores the new state and then calls onRefresh on the fragment.
 * Public getters expose the stored sort position, filter map and price range.
 */
package com.talvara.moudel.categroy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.callback.PageListener;
import com.talvara.adapter.SelectPopAdapter;
import com.talvara.base.YSBaseActivity;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.CategoryNewBean.FilterBean.SearchValuesBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.adapter.CategoryAttrAdapter;
import com.talvara.moudel.categroy.fragment.CategoryProductFragment;
import com.talvara.remote.session.CartManager;
import com.talvara.util.AppUtil;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.view.activity.product.SearchActivity;
import com.talvara.view.widget.SelectPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listens for view clicks, sort-list item clicks through onItemClick, and PageListener calls that
 * drive the scroll-to-top button.
 */
public class CategoryDetailActivity extends YSBaseActivity
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, PageListener {
  /**
   * Set only by createContentFragment, so it stays null until initViews runs; refresh, scroll and
   * the filter list all go through it.
   */
  private CategoryProductFragment categoryFragment;
  private String categoryId, categoryName;
  private BannerBean guideBean;
  private RecyclerView rightRecyclerView;
  private DrawerLayout drawerLayout;
  private PinnedHeaderItemDecoration itemDecoration;
  private CategoryAttrAdapter categoryAdapter;
  private FloatingActionButton scrollButton;
  private TextView doRefineButton, resetRefineButton;
  /**
   * Indexes match both the sortAdapter items and sortPosition.
   */
  private String[] sortOptions;
  private View titleLayout;
  private TextView sortText, filterText;
  private ImageView filterIcon;
  private LinearLayout sortLayout, filterLayout;
  private SelectPopupView sortPopup;
  private SelectPopAdapter sortAdapter;
  /**
   * Stays empty until the filter is first applied, then holds "low-high" as built by
   * buildPriceRange.
   */
  private String priceRange = "";
  /**
   * Starts at 0 to match the adapter selection set in initViews.
   */
  private int sortPosition = 0;
  /**
   * Keyed by a value's parentId as a string, each entry holding comma-separated search_value_ids
   * such as "3,5".
   */
  private Map<String, String> filterMap = new HashMap<>();

  @Override
  public Fragment createContentFragment() {
    // Keeps the reference that the later sort, filter and scroll code calls into.
    categoryFragment = new CategoryProductFragment();
    return categoryFragment;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_product_category);
    // Any exception during setup, such as missing extras, is only printed, so the rest of
    // initViews is skipped and the screen is left partly built.
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initViews() {
    appBarLayout = findViewById(R.id.appBarLayout);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    Fragment f = createContentFragment();
    if (f != null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_content, f).commit();
    }

    // Analytics
    FirebaseEventLogger.builderForActivity(this)
        .setScreenName(ResourceUtil.getString2(R.string.screen_name_category))
        .setScreenClass(ResourceUtil.getString2(R.string.screen_name_category))
        .buildScreen();

    // If the activity was started without extras this is null, and the next getString throws;
    // onCreate's catch absorbs that.
    Bundle bundle = getIntent().getExtras();

    CartManager.getInstance().loadCart(this, false);
    categoryId = bundle.getString("CAT_ID");
    categoryName = bundle.getString("CAT_NAME");
    String actionTypeAppsflyer = bundle.getString("actionTypeAppsflyer");
    guideBean = (BannerBean) bundle.getSerializable("GUIDE");

    // The title is chosen in this order: CAT_NAME, then a non-empty guide banner name, then the
    // default categories string.
    if (categoryName != null) toolbar.setTitle(categoryName);
    else if (guideBean != null && !TextUtil.isEmpty(guideBean.name)){
      toolbar.setTitle(guideBean.name);}
    else toolbar.setTitle(R.string.text_category_categories);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // Appsflyer Event
    if ("openFromAppsflyer".equals(actionTypeAppsflyer))
      AppsFlyerHelper.startTracking(this);
    // Analytics
    GoogleAnalyticsHelper.getInstance()
        .sendScreenView(getApplicationContext(), getResources().getString(R.string.screen_name_category), (String) null);

    drawerLayout = findViewById(R.id.drawer_layout);
    // Locked closed so a swipe cannot open the drawer; showFilterDrawer opens and closes it in
    // code.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    sortOptions = ResourceUtil.getStringArray2(R.array.product_sort);
    // Item clicks on this adapter reach onItemClick and then selectSortOption.
    sortAdapter = new SelectPopAdapter(this, 1);
    sortAdapter.setItems(new ArrayList(Arrays.asList(sortOptions)));
    sortAdapter.setSelectedIndex(0);
    sortAdapter.setOnItemClickListener(this);

    titleLayout = findViewById(R.id.title_product_category_layout);
    sortLayout = titleLayout.findViewById(R.id.ll_sort);
    sortText = titleLayout.findViewById(R.id.tv_sort);
    sortText.setText(getResources().getString(R.string.text_sort));
    filterLayout = titleLayout.findViewById(R.id.ll_filter);
    filterText = titleLayout.findViewById(R.id.tv_filter);
    filterText.setText(getResources().getString(R.string.text_filter));
    filterIcon = titleLayout.findViewById(R.id.iv_filter);
    filterIcon.setBackgroundResource(R.mipmap.filter_grey);

    doRefineButton = (TextView) findViewById(R.id.tv_do_refine);
    resetRefineButton = (TextView) findViewById(R.id.tv_reset_refine);

    scrollButton = findViewById(R.id.iv_scroll);

    // The sort/filter bar is shown only in category mode.
    if (isCategoryMode()) titleLayout.setVisibility(View.VISIBLE);
    else titleLayout.setVisibility(View.GONE);

    rightRecyclerView = findViewById(R.id.rv_right);//右侧筛选列表
    rightRecyclerView.setLayoutManager(new LinearLayoutManager(this));//添加布局与样式
    bindListeners();
  }


  /**
   * Both filterLayout and filterText lead to the same drawer in onClick.
   */
  private void bindListeners() {
    resetRefineButton.setOnClickListener(this);
    scrollButton.setOnClickListener(this);
    doRefineButton.setOnClickListener(this);
    filterLayout.setOnClickListener(this);
    filterText.setOnClickListener(this);
    sortLayout.setOnClickListener(this);
  }

  /**
   * True only with no guide banner and a non-empty category id; for example CAT_ID "12" with no
   * GUIDE gives true, and any GUIDE gives false.
   */
  public boolean isCategoryMode() {
    return guideBean == null && !TextUtil.isEmpty(categoryId);
  }


  /**
   * The sortAdapter is shown only inside sortPopup, so the popup already exists when a row is
   * clicked; the label, selection and sortPosition are updated before the fragment refreshes.
   */
  private void selectSortOption(int position) {
    sortPopup.dismiss();
    sortText.setText(sortOptions[position]);
    sortAdapter.setSelectedIndex(position);
    sortPosition = position;
    categoryFragment.onRefresh();
  }

  @SuppressLint("ResourceType")
  @Override
  @CallSuper
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  /**
   * The actionView argument is not used; the only effect is a fresh cart load.
   */
  public void initToolbarMenuActionView(@NonNull View actionView) {
    CartManager.getInstance().loadCart(this, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_cart) {
      return true;
    } else if (id == R.id.action_search) {
      try {
        openSearch();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
    return false;
  }

  /**
   * The category id is passed twice, inside the "BUNDLE" extra together with type 1 and as a
   * top-level extra.
   */
  private void openSearch() {
    Bundle bundle = new Bundle();
    bundle.putInt("type", 1);
    bundle.putString("categoryId", categoryId);
    Intent intent = new Intent(this, SearchActivity.class);
    intent.putExtra("BUNDLE", bundle);
    intent.putExtra("categoryId", categoryId);
    startActivity(intent);
    GoogleAnalyticsHelper.getInstance().sendEvent(CategoryDetailActivity.this, "Category", "Cate - Top Bar", "Cate - Search Tab");
  }


  public Map<String, String> getFilterMap() {
    return filterMap;
  }

  public String getPriceRange() {
    return priceRange;
  }

  @Override
  public void onClick(View view) {
    try {
      // Any exception from a handler is printed rather than propagated.
      switch (view.getId()) {
        case R.id.iv_scroll:
          if (categoryFragment != null) {
            categoryFragment.scrollToPosition(0);
          }
          break;
        case R.id.ll_filter:
        case R.id.tv_filter:
          showFilterDrawer();
          break;
        case R.id.ll_sort:
          toggleSortPopup();
          break;
        case R.id.tv_do_refine:
          applyFilter();
          break;
        case R.id.tv_reset_refine:
          resetFilter();
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The popup is shown before the selected flag flips; its dismiss listener flips the flag back,
   * so the sort bar reads as selected while the popup is open.
   */
  private void toggleSortPopup() {
    showSortPopup(titleLayout);
    sortLayout.setSelected(!sortLayout.isSelected());

    FirebaseEventLogger.builderForActivity(this)
        .setClickEventName("Product Category sort")
        .setEventName("click_event")
        .build();
  }

  /**
   * Clears the adapter selections, the price inputs and the stored filters and greys the filter
   * style, but does not refresh the fragment; only applyFilter does. If the adapter has not been
   * built yet the call throws, and onClick catches it.
   */
  private void resetFilter() {
    categoryAdapter.reset();
    filterMap.clear();
    //重置价格筛选的编辑框
    categoryAdapter.getEtMinPrice().setText(null);
    categoryAdapter.getEtMaxPrice().setText(null);
    priceRange = "";
    categoryAdapter.notifyDataSetChanged();
    filterText.setTextColor(ResourceUtil.getColor2(R.color.color_333333));
    filterIcon.setBackgroundResource(R.mipmap.filter_grey);
    AppUtil.hideSoftInput(this, resetRefineButton);
  }

  /**
   * priceRange and filterMap are rebuilt from the adapter before the style update and the refresh,
   * so onRefresh sees the new values.
   */
  private void applyFilter() {
    buildPriceRange();
    buildFilterMap();
    categoryAdapter.expandAll();
    updateFilterStyle();
    AppUtil.hideSoftInput(this, doRefineButton);
    categoryAdapter.notifyDataSetChanged();
    drawerLayout.closeDrawers();
    //当提交筛选时立刻刷新数据
    categoryFragment.onRefresh();
  }

  /**
   * The filter label turns orange with the yellow icon when the adapter reports an active filter,
   * and grey otherwise.
   */
  private void updateFilterStyle(){
    if (categoryAdapter.hasFilter()) {
      filterText.setTextColor(ResourceUtil.getColor2(R.color.color_ff6f00));
      filterIcon.setBackgroundResource(R.mipmap.filter_yellow);
    } else {
      filterText.setTextColor(ResourceUtil.getColor2(R.color.color_333333));
      filterIcon.setBackgroundResource(R.mipmap.filter_grey);
    }
  }

  private void showFilterDrawer() {
    try {
      // Shows a toast and stops if there is no fragment, no filter list yet, or no category id.
      if(categoryFragment==null || categoryFragment.getFilterList() == null || TextUtil.isEmpty(categoryId)) {
        ToastUtil.showShortToastRes(R.string.no_data_found);
        return;
      }
      // Built once from the fragment's filter list; later opens reuse this adapter and only notify
      // it.
      if (categoryAdapter == null) {
        List<MultiItemEntity> filterList = categoryFragment.getFilterList();
        categoryAdapter = new CategoryAttrAdapter(filterList);//右侧筛选适配器
        rightRecyclerView.setAdapter(categoryAdapter);//设置适配器
        // Rows of view type 1 are pinned as section headers while scrolling.
        itemDecoration = new PinnedHeaderItemDecoration.Builder(1)
                .create();
        rightRecyclerView.addItemDecoration(itemDecoration);
        categoryAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_category_attributes_title, rightRecyclerView, false));
        // The title header is added and then hidden, and the decoration offset skips the header
        // count so pinned positions line up with the data rows.
        categoryAdapter.getHeaderLayout().setVisibility(View.GONE);//不显示第一行,
        itemDecoration.setDataPositionOffset(categoryAdapter.getHeaderLayoutCount());
      }
      if (categoryAdapter != null) {
        categoryAdapter.notifyDataSetChanged();
      }
      // Each call toggles the end drawer.
      if (drawerLayout.isDrawerOpen(Gravity.END)) {
        drawerLayout.closeDrawers();
      } else {
        drawerLayout.openDrawer(Gravity.END);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * get high price and low price
   */
  public void buildPriceRange() {
    // Uses the adapter's converted min and max strings. When both are set they are parsed and
    // ordered ascending, so min 50 and max 20 give "20.0-50.0". When one is missing the raw
    // strings are kept and the gap is filled with "0" or "max", so only max "30" gives "0-30" and
    // both empty give "0-max".
    String low = categoryAdapter.getConvertedPrice(categoryAdapter.getEtMinPrice());
    String high = categoryAdapter.getConvertedPrice(categoryAdapter.getEtMaxPrice());
    if (!TextUtil.isEmpty(low) && !TextUtil.isEmpty(high)) {
      float lowPrice = NumberUtil.toFloat(low);
      float highPrice = NumberUtil.toFloat(high);
      if (lowPrice > highPrice) priceRange = highPrice + "-" + lowPrice;
      else priceRange = lowPrice + "-" + highPrice;
    } else {
      low = TextUtil.isEmpty(low) ? "0" : low;
      high = TextUtil.isEmpty(high) ? "max" : high;
      priceRange = low + "-" + high;
    }
  }

  /**
   * build specification filter data
   */
  private void buildFilterMap() {
    // Starts from an empty map so deselected values do not linger from the last apply.
    filterMap.clear();
    StringBuilder sb = new StringBuilder();
    // 规格属性
    HashMap<Integer, List<SearchValuesBean>> map = categoryAdapter.getSelectedValues();
    SearchValuesBean valuesBean;
    if (map != null && map.size() > 0) {
      Iterator<Map.Entry<Integer, List<SearchValuesBean>>> it = map.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<Integer, List<SearchValuesBean>> entry = it.next();
        List<SearchValuesBean> valuesBeens = entry.getValue();
        if (valuesBeens != null && valuesBeens.size() > 0) {
          // sb is cleared for each entry. Each put overwrites the same parentId key, so the last
          // put holds the full list; for example ids 3 and 5 give "3,5,".
          if (!TextUtil.isEmpty(sb.toString())) sb.delete(0, sb.length());
          for (int i = 0; i < valuesBeens.size(); i++) {
            valuesBean = valuesBeens.get(i);
            sb.append(valuesBean.search_value_id).append(",");
            filterMap.put(valuesBean.parentId + "", sb.toString());
          }
        }
      }
    }
    // Trims the trailing comma, turning "3,5," into "3,5"; setValue on a HashMap entry updates the
    // map in place.
    if (filterMap != null) {
      for (Map.Entry<String, String> entry : filterMap.entrySet()) {
        if (entry.getValue().endsWith(",")) {
          entry.setValue(entry.getValue().substring(0, entry.getValue().length() - 1));
        }
      }
    }
  }

  public int getSortPosition() {
    return sortPosition;
  }

  private void showSortPopup(@Nullable View anchor) {
    // Created once and reused. Its height is the screen minus 44dp, the status bar and the action
    // bar, and its width is the full screen.
    if (sortPopup == null) {
      sortPopup = new SelectPopupView(this);
      sortPopup.setWidth(ScreenUtil.getScreenWidth());
      // setElevation exists only from API 21, hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        sortPopup.setElevation(0f);
      }
      int actionBarHeight = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
      int height = ScreenUtil.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.dp_44) - ScreenUtil.getStatusBarHeight(this) - actionBarHeight;
      sortPopup.setHeight(height);
      sortPopup.setLayoutManager(new LinearLayoutManager(this));
      sortPopup.setAdapter(sortAdapter);
      sortPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_black40)));
      sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          sortLayout.setSelected(!sortLayout.isSelected());
        }
      });
    }
    sortPopup.showAsDropDown(anchor);
  }

  @Override
  public void showScrollButton(boolean loading) {
    try {
      animateScrollButton(loading);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void animateScrollButton(boolean loading) {
    if (scrollButton != null) {
      // true slides the button back to translation 0, and false slides it down by its height plus
      // its bottom margin, for example 56 + 16 = 72 px, so it sits fully below its resting place.
      // The button stays VISIBLE after sliding out; only the first show switches it from GONE.
      if (loading) {
        if (scrollButton.getVisibility() == View.GONE)
          scrollButton.setVisibility(View.VISIBLE);
        scrollButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
      } else {
        if (scrollButton.getVisibility() == View.VISIBLE) {
          // The cast requires a RelativeLayout parent.
          int margin = ((RelativeLayout.LayoutParams) scrollButton.getLayoutParams()).bottomMargin;
          scrollButton.animate().translationY(scrollButton.getHeight() + margin).setInterpolator(new AccelerateInterpolator(2)).start();
        }
      }
    }
  }

  /**
   * Called by sortAdapter with the clicked row index, which is also the index into sortOptions.
   */
  @Override
  public void onItemClick(View view, int position) {
    try {
      selectSortOption(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean canShowMenu() {
    return true;
  }
}
