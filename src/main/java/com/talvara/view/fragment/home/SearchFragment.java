/*
 * Runs the search landing screen: a keyword box, hot search tags loaded from the product API, and
 * history tags from ProductPresenter. Arguments from newInstance set categoryId and fromMain in
 * onCreate. categoryId then decides the hot search group and the analytics labels, and fromMain
 * decides whether the back arrow shows. Pressing enter in the box or tapping a history tag opens
 * ProductSearchActivity with the keyword. Tapping a hot tag instead counts the keyword, reports an
 * AppsFlyer search and posts a UriEvent built from the tag's URL. History is loaded when the view
 * is created and again on every onResume.
 */
package com.talvara.view.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.db.SearchHistoryBean;
import com.talvara.bean.product.SearchHotBean;
import com.talvara.bean.request.product.CountKeywordRequest;
import com.talvara.event.UriEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.local.ResultCallback;
import com.talvara.moudel.product.ProductSearchActivity;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.view.widget.clicktext.ClearTextInputEditText;
import com.talvara.view.widget.flowlayout.FlowLayout;
import com.talvara.view.widget.flowlayout.TagAdapter;
import com.talvara.view.widget.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Listens to both tag layouts itself and tells them apart in onTagClick by the parent's view id.
 */
public class SearchFragment extends BaseFragment implements TagFlowLayout.OnTagClickListener {

    private LinearLayout hotGroup;
    private LinearLayout historyGroup;

    private TagFlowLayout hotTagLayout;
    private TagFlowLayout historyTagLayout;

    private ImageView historyDeleteButton;
    private ClearTextInputEditText keywordInput;
    private ProductPresenter productPresenter;

    /**
     * False unless the arguments set from_main to true. While false, the back arrow is shown.
     */
    private boolean fromMain;

    /**
     * Null or empty means a home-level search, which chooses group_id index and the Home analytics
     * labels.
     */
    String categoryId = null;

    /**
     * Logs the screen view to Firebase and Google Analytics each time the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) return;
        FirebaseEventLogger.builderForContext(context)
                .setScreenName(ResourceUtil.getString(R.string.screen_name_search))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_search)).buildScreen();
        GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_search),
                (String) null);
    }

    /**
     * Without arguments, categoryId stays null and fromMain stays false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
            fromMain = bundle.getBoolean("from_main");
        }
    }

    /**
     * Arguments are written only when categoryId is non-null, so fromMain is then lost too.
     * newInstance(null, true) gives fromMain false and a visible back arrow.
     */
    public static SearchFragment newInstance(String categoryId,boolean fromMain) {
        SearchFragment fragment = new SearchFragment();
        if (categoryId != null) {
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putString("categoryId", categoryId);
            args.putBoolean("from_main", fromMain);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hotGroup = (LinearLayout) findView(R.id.ln_hot_group);
        historyGroup = (LinearLayout) findView(R.id.ln_history_group);

        hotTagLayout = (TagFlowLayout) findView(R.id.tfl_hot);
        historyTagLayout = (TagFlowLayout) findView(R.id.tfl_history);

        historyDeleteButton = (ImageView) findView(R.id.img_history_delete);
        keywordInput = (ClearTextInputEditText) findView(R.id.et_keyword);
        ImageView arrowView = (ImageView) findView(R.id.img_arrow);
        // A new ProductPresenter is created each time the view is created. History, clearing and
        // keyword counting all go through it.
        productPresenter = new ProductPresenter();
        if (!fromMain){
            arrowView.setVisibility(View.VISIBLE);
        }
        hotTagLayout.setOnTagClickListener(this);
        historyTagLayout.setOnTagClickListener(this);

        // Shows the loading state when the request starts and hides it when a result arrives.
        loadHotSearch(true, false);

        setupListeners();

        arrowView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The retry button in the error state view re-requests hot searches, but only when the
        // network check passes.
        stateHelper.getStateView(4).findViewById(R.id.errorStateButton)
                .setOnClickListener(v-> {
                    if (NetworkUtil.checkNetworkAndNotify(true)) {
                        loadHotSearch(true, false);
                    }
                });
    }

    /**
     * Also loads history, so with onResume it is loaded twice when the fragment first appears.
     */
    private void setupListeners() {
        loadSearchHistory();

        historyDeleteButton.setOnClickListener(v-> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(ResourceUtil.getString(R.string.search_delete_message));
            // Confirming hides the history section at once and clears the stored history.
            // Cancelling does nothing.
            builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                historyGroup.setVisibility(View.GONE);
                productPresenter.clearSearchHistory();
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.create().show();
        });

        // Acts only on the enter key's key-up event. It returns false, so the key event still
        // reaches the input field.
        keywordInput.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                //先隐藏键盘
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Empty input only hides the keyboard and starts no search.
                if (!StringUtil.isEmpty(keywordInput.getText().toString())) {
                    if (TextUtils.isEmpty(categoryId)){
                        GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(), "Home",
                                "Home - Top Bar",
                                "Home - Search");
                    }else{
                        GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(), "Category",
                                "Cate - Top Bar",
                                "Cate - Search");
                    }
                    startSearch(keywordInput.getText().toString());
                }
            }
            return false;
        });
    }

    /**
     * Asks the presenter for stored history asynchronously. A failure hides the history section.
     */
    private void loadSearchHistory() {
        productPresenter.loadSearchHistory(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showHistory((List<SearchHistoryBean>) result);
            }

            @Override
            public void onFailure(String errMsg) {
                historyGroup.setVisibility(View.GONE);
            }

            // A null or empty list hides the section. Otherwise a new tag adapter is built, each
            // tag showing one keyword.
            public void showHistory(List<SearchHistoryBean> historyList) {
                if (historyList == null || historyList.size() == 0) {
                    historyGroup.setVisibility(View.GONE);
                } else {
                    historyGroup.setVisibility(View.VISIBLE);
                    historyTagLayout.setAdapter(new TagAdapter<SearchHistoryBean>(historyList) {
                        @Override
                        public View getView(FlowLayout parent, int position, SearchHistoryBean bean) {
                            LinearLayout layout = (LinearLayout) LayoutInflater
                                    .from(getActivity())
                                    .inflate(R.layout.item_search_tag, null);
                            TextView tv = (TextView) layout.findViewById(R.id.tv_search_tag);
                            tv.setText(bean.getKeyword());
                            return layout;
                        }
                    });
                }
            }
        });
    }

    /**
     * History tags put the keyword in the box and search it, but startSearch clears the box again
     * right away. Hot tags count the trend id, track the search and post a UriEvent for the tag
     * URL. It always returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (parent.getId() == R.id.tfl_history) {
            SearchHistoryBean bean = (SearchHistoryBean) historyTagLayout
                    .getAdapter().getItem(position);
            String keyword = bean.getKeyword();
            setKeywordText(keyword);
            startSearch(keyword);
        } else if (parent.getId() == R.id.tfl_hot) {
            SearchHotBean bean = (SearchHotBean) hotTagLayout
                    .getAdapter().getItem(position);

            countKeyword(bean.getTrendsId());

            Uri uri = Uri.parse(bean.getUrl());
            String categoryName = "";
            // Uri.getQueryParameter throws UnsupportedOperationException for a URL that is not
            // hierarchical, and returns null when the name parameter is absent. After an exception
            // categoryName stays empty.
            try {
                categoryName = uri.getQueryParameter("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
            trackSearch(categoryName);
            postEvent(new UriEvent(uri));
        }
        return false;
    }

    /**
     * Launches the search screen with the keyword extra and then empties the input box.
     */
    private void startSearch(String keyword) {
        Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        keywordInput.setText("");
    }

    private void setKeywordText(String word) {
        // Empty words are ignored, and nothing is set before the view has bound keywordInput.
        if (!StringUtil.isEmpty(word)) {
            if (keywordInput != null) {
                keywordInput.setText(word);
            }
        }
    }

    /**
     * Sends the tapped hot tag's trend id to the presenter to be counted.
     */
    private void countKeyword(String trendsId) {
        CountKeywordRequest request = new CountKeywordRequest();
        request.setTrendsId(trendsId);
        productPresenter.countKeyword(request);
    }

    /**
     * show controls whether loading appears when the request starts. keep leaves the loading state
     * up after the result arrives. Offline calls show the network error and then the content
     * state.
     */
    private void loadHotSearch(boolean show, boolean keep) {
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            RequestParam param = new RequestParam();
            // Home-level searches ask for group_id index. Category searches ask for group_id
            // category along with the category id.
            if (TextUtils.isEmpty(categoryId)){
                param.put("group_id","index");
            }else{
                param.put("group_id","category");
                param.put("cat_id",categoryId);
            }
            ApiClient.getProductApi().requestHotSearch(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<List<SearchHotBean>>>(getContext(), false) {
                        @Override
                        public void onRequestStart() {
                            super.onRequestStart();
                            if (show) {
                                stateHelper.showLoading();
                            }
                        }

                        @Override
                        public void onResult(NetResult<List<SearchHotBean>> result) {
                            if (!keep) {
                                stateHelper.hideLoading();
                            }
                            // Hot tags show only when the call succeeds with a non-empty list.
                            // Anything else hides the hot section.
                            if (result.isSuccess() && result.result != null && result.result.size() != 0) {
                                hotGroup.setVisibility(View.VISIBLE);
                                hotTagLayout.setAdapter(new TagAdapter<SearchHotBean>(result.result) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, SearchHotBean bean) {
                                        LinearLayout layout = (LinearLayout) LayoutInflater
                                                .from(getActivity())
                                                .inflate(R.layout.item_search_tag, null);
                                        TextView tv = (TextView) layout.findViewById(R.id.tv_search_tag);
                                        tv.setText(bean.getWord());
                                        return layout;
                                    }
                                });
                            } else {
                                hotGroup.setVisibility(View.GONE);
                            }
                        }

                        // A failed request is handled like the offline branch: network error
                        // first, then the content state.
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            stateHelper.showNetworkError();
                            stateHelper.showContent();
                        }
                    });
        } else {
            stateHelper.showNetworkError();
            stateHelper.showContent();
        }
    }

    /**
     * Reports an AppsFlyer search event whose content type is the name taken from the tapped hot
     * tag's URL, which may be empty or null.
     */
    private void trackSearch(String categoryName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("af_search_page", "normal_search");
        map.put("af_content_type", categoryName);
        AppsFlyerHelper.getInstance().trackEvent(getActivity(), "af_search", map);
    }

    /**
     * Reloads history on each resume, so the list is current when the user returns to this screen,
     * for example from the search results.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSearchHistory();
    }
}
