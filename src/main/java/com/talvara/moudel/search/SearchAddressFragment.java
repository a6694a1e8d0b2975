/*
 * Searches addresses as the user types and lists the suggestions; choosing one hands it back to
 * the calling activity. Two paths reach searchAddress. The keyboard search action runs it at once.
 * Text changes, debounced by 500 ms, run it once the keyword has three or more characters, or
 * clear the list when the field is empty. Each request remembers its keyword and drops its reply
 * if the field has since changed, so slower, older replies cannot overwrite newer results. The
 * text subscription is disposed in onDestroyView.
 */
package com.talvara.moudel.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.KeyboardUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.search.SearchAddressBean;
import com.talvara.moudel.search.address.SearchAddressAdapter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppUtil;
import com.talvara.view.widget.clicktext.ClearTextInputEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchAddressFragment extends BaseFragment {

	private SearchAddressAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_search_address;
	}

	private ClearTextInputEditText searchInput;
	private Toolbar toolbar;
	private RecyclerView resultList;
	private LinearLayout emptyLayout;
	private TextView noDataText;
	private List<SearchAddressBean> addressList;
	private Disposable textChangeDisposable;

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		toolbar = (Toolbar) findView(R.id.toolbar);
		searchInput = (ClearTextInputEditText) findView(R.id.et_product_search_keyword);
		searchInput.setHint(getString(R.string.please_enter_english));

		// Aligns the hint and text to the reading direction of the current layout.
		if (AppUtil.isRtlLayout()) {
			searchInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else {
			searchInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}

		emptyLayout = (LinearLayout) findView(R.id.ll_empty_search);
		noDataText = (TextView) findView(R.id.text_no_data);
		noDataText.setText(getString(R.string.no_result_address));
		resultList = (RecyclerView) findView(R.id.rv_search_address_result);
		// Shared list: it is refilled on each current reply and handed to the adapter.
		addressList = new ArrayList<>();
		resultList.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new SearchAddressAdapter(this);
		resultList.setAdapter(adapter);
		pageHelper.onViewReady();
		initListeners();
	}

	@SuppressLint("CheckResult")
	private void initListeners() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action 0 (unspecified) also covers a hardware Enter key, which arrives with a
				// key event for the press and again for the release. Only the release searches, so
				// one key press sends one request. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					Logger.debug("DEV===", "actionId" + actionId + ",event:" + event);
					if (event != null) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							searchAddress();
						}
					} else {
						searchAddress();
					}
					return true;
				}
				return false;
			}
		});
		// RxTextView emits the current text on subscribe, so an empty field first clears the list.
		// After that, typing "Lon" and pausing 500 ms gives one refresh. Results are observed on
		// the main thread because refreshSearch touches views.
		textChangeDisposable = RxTextView.textChanges(searchInput).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CharSequence>() {
			@Override
			public void accept(CharSequence charSequence) throws Exception {
				refreshSearch();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				throwable.printStackTrace();
			}
		});
	}

	private void refreshSearch() {
		// Three or more characters search, and an empty field resets to an empty list. One or two
		// characters do nothing, so "ab" leaves the previous results on screen.
		if (getKeyword().length() >= 3) {
			searchAddress();
		} else if (getKeyword().length() < 1) {
			emptyLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			addressList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	private void searchAddress() {
		// Needed for the keyboard path, which can fire with any length, including an empty field.
		if (getKeyword().length() < 1) {
			return;
		}
		Logger.debug("DEV===", "查询内容：" + getKeyword());
		// Captured so each reply can be checked against the text in the field when it arrives.
		final String keyword = getKeyword();
		RequestParam param = new RequestParam();
		param.put("input", keyword);
		ApiClient.getAddressApi().getSmartAddressInfo(param.build()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultObserver<NetResult<List<SearchAddressBean>>>(getContext(), false) {
					@Override
					public void onSuccess(NetResult<List<SearchAddressBean>> result) {
						// Stale reply: if "Lond" is sent, then "London", and the "Lond" reply
						// lands last, it is ignored here.
						if (!keyword.equals(getKeyword())) {
							return;
						}
						addressList.clear();
						// A failed result or a null list leaves addressList empty, which shows the
						// empty-state layout.
						if (result.isSuccess()) {
							if (result.result != null) {
								addressList.addAll(result.result);
							}
						}
						adapter.setData(addressList);
						adapter.notifyDataSetChanged();
						if (addressList.size() > 0) {
							emptyLayout.setVisibility(View.GONE);
							resultList.setVisibility(View.VISIBLE);
						} else {
							emptyLayout.setVisibility(View.VISIBLE);
							resultList.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// Errors for an outdated keyword are ignored too; otherwise the empty
						// state is shown and the list cleared.
						if (!keyword.equals(getKeyword())) {
							return;
						}
						emptyLayout.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
						addressList.clear();
						adapter.notifyDataSetChanged();
					}
				});
	}

	private String getKeyword() {
		// Trimmed, so input of only spaces counts as empty for every length check.
		return searchInput.getText().toString().trim();
	}

	/**
	 * Puts the chosen address into the activity's own launching intent as "search_address_info"
	 * and finishes with RESULT_OK. The adapter, which receives this fragment at construction, can
	 * call this.
	 */
	public void returnSelectedAddress(SearchAddressBean bean) {
		Intent intent = getActivity().getIntent();
		intent.putExtra("search_address_info",bean);
		getActivity().setResult(Activity.RESULT_OK,intent);
		getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		// Stops debounced text events from reaching views after they are gone.
		if (textChangeDisposable != null) {
			textChangeDisposable.dispose();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		KeyboardUtil.hideSoftInput(searchInput);
	}
}
