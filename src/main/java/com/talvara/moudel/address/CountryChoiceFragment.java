/*
 * Shows one indexed list of countries, provinces or cities, chosen by the type argument, and ends
 * the pick by posting an event and finishing the host activity. onViewCreated reads the arguments,
 * sets up the IndexableLayout and calls setupAdapter, which builds the matching adapter and fills
 * it. Countries come from the SystemPresenter cache, or from the network when the cache is empty,
 * and are then cached. Provinces come only from the cache, and cities always come from the
 * network. The same type string drives setupAdapter and onItemClick, so a clicked row is cast to
 * the bean type of the adapter that was built.
 */
package com.talvara.moudel.address;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.config.AddressConstants;
import com.talvara.base.BaseFragment;
import com.talvara.bean.db.CityBean;
import com.talvara.bean.db.CountryNewBean;
import com.talvara.bean.db.ProvinceNewBean;
import com.talvara.bean.user.CountriesBean;
import com.talvara.event.location.CitySelectedEvent;
import com.talvara.event.location.CountrySelectedEvent;
import com.talvara.event.location.CountryUpdateEvent;
import com.talvara.event.location.ProvinceSelectedEvent;
import com.talvara.moudel.address.CityAdapter;
import com.talvara.moudel.address.CountryAdapter;
import com.talvara.moudel.address.ProvinceAdapter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.fenvatec.library.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 国家，，省，市选择
 */

public class CountryChoiceFragment extends BaseFragment implements IndexableAdapter.OnItemContentClickListener {

    private IndexableLayout indexLayout;
    private String type;//三种类型
    private String productId;//省id
    private LinearLayoutManager layoutManager;
    private boolean fromMain;
    private CountryAdapter countryAdapter;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * The country passed in by the caller. It sets the check mark, the scroll target and, for
     * provinces, which country's provinces are loaded.
     */
    private CountryNewBean countryBean;
    private SystemPresenter dataHelper;

    /**
     * These argument keys must match the ones read in onViewCreated. type is the list type:
     * "country", "city", or anything else for provinces. fromMain says whether the pick started from
     * the main screen.
     */
    public static CountryChoiceFragment newInstance(String type, boolean fromMain, String productId, CountryNewBean countryBean) {
        CountryChoiceFragment fragment = new CountryChoiceFragment();
        Bundle args = fragment.getArguments();
        args = args == null ? new Bundle() : args;
        args.putString("type_data", type);
        args.putBoolean("from_main", fromMain);
        args.putString("productId", productId);
        args.putParcelable("country_bean", countryBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Missing keys give "" for type and productId, and an empty type leads to the province
        // list. With no arguments at all the fields stay null, which has the same effect for type.
        if (getArguments() != null) {
            type = getArguments().getString("type_data", "");
            productId = getArguments().getString("productId", "");
            countryBean = (CountryNewBean) getArguments().getParcelable("country_bean");
            fromMain = getArguments().getBoolean("from_main");
        }

        indexLayout = (IndexableLayout) findViewById(R.id.azindexlayout);
        layoutManager = new LinearLayoutManager(getContext());
        // Kept in a field because showCountries scrolls through it after the country data is
        // indexed.
        indexLayout.setLayoutManager(layoutManager);
        indexLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.color_ffa800));
        // Must exist before setupAdapter runs, since that method reads the cached lists through
        // it.
        dataHelper = new SystemPresenter();
        setupAdapter();
    }

    private void setupAdapter() {
        // The loading view goes up first. The country and city paths replace it with content or an
        // error when data arrives. The province path switches to content at once because it reads
        // only local data.
        loadingHelper.showLoading();
        if ("country".equals(type)) {
            countryAdapter = new CountryAdapter(getContext(), type);
            indexLayout.setAdapter(countryAdapter);
            countryAdapter.setOnItemContentClickListener(this);
            // The selection is set before any data arrives, so the first bind already shows the
            // right check mark.
            countryAdapter.setSelectedCountry(countryBean);
            // A null or empty cache starts a network load, which saves its result to the cache.
            // Otherwise the cached list is shown without a request.
            if (dataHelper.loadCountries() == null ||
                    dataHelper.loadCountries().size() == 0) {
                loadCountries();
            } else {
                showCountries(dataHelper.loadCountries());
            }

        } else if ("city".equals(type)) {
            cityAdapter = new CityAdapter(getContext(), type);
            indexLayout.setAdapter(cityAdapter);
            cityAdapter.setOnItemContentClickListener(this);
            loadCities();
        } else {//省
            Logger.debug("country" + countryBean);
            loadingHelper.showContent();
            provinceAdapter = new ProvinceAdapter(getContext(), type);
            indexLayout.setAdapter(provinceAdapter);
            provinceAdapter.setOnItemContentClickListener(this);
            // With no country passed, the default country's provinces are loaded. If none are
            // found, the adapter stays empty while the content view shows.
            String countryId = AddressConstants.Constants.DEFAULT_COUNTRY_ID;
            if (countryBean != null) {
                countryId = countryBean.getCountryId();
            }
            List<ProvinceNewBean> datas = dataHelper.loadNewProvinces(countryId);
            if (datas != null && datas.size() > 0) {
                provinceAdapter.setDatas(datas);
            }
        }

    }

    private void loadCountries() {
        RequestParam param = new RequestParam();
        ApiClient.getAddressApi().getCountryDatas(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<List<CountriesBean>>>(getContext(), false) {
                    @Override
                    public void onSuccess(NetResult<List<CountriesBean>> result) {
                        // The reply needs a success flag, a non-null list and at least one group.
                        // Any other reply shows the error view plus the server's message.
                        if (result.isSuccess() && result.result != null && result.result.size() > 0) {
                            processCountries(result.result);
                        } else {
                            loadingHelper.showError();
                            result.showMessage(CountryChoiceFragment.this.getContext());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After super.onError runs, the error view replaces the loading view and a
                        // toast reports the network failure.
                        super.onError(e);
                        loadingHelper.showError();
                        ToastUtil.showShortToastRes(R.string.failer_net_error);
                    }
                });
    }

    /**
     * Flattens the grouped reply into one country list, skipping groups whose list is null or
     * empty. For example, groups holding 3, null and 2 countries give 5 entries. These are saved
     * to the cache before being shown, so the next open skips the request.
     */
    private void processCountries(List<CountriesBean> countriesBeans) {
        List<CountryNewBean> newBeans = new ArrayList<>();
        for (CountriesBean countriesBean : countriesBeans) {
            if (countriesBean.getCountry_list() != null &&
                    countriesBean.getCountry_list().size() != 0) {
                newBeans.addAll(countriesBean.getCountry_list());
            }
        }
        dataHelper.saveCountries(newBeans);
        showCountries(newBeans);
    }

    private void showCountries(final List<CountryNewBean> result) {
        try {
            loadingHelper.showContent();
            // Only entries whose isContent() is true are checked. The target is the passed country matched
            // by id, or the default country code when no country was passed. A passed country with
            // an empty id matches nothing, and -1 means no scroll.
            countryAdapter.setDatas(result, new IndexableAdapter.IndexCallback<CountryNewBean>() {
                @Override
                public void onFinished(List<me.yokeyword.indexablerv.EntityWrapper<CountryNewBean>> datas) {
                    // position is an index into the wrapped list, titles included. For example, in
                    // [title A, Algeria, title B, Brazil] with Brazil matching, it is 3. The first
                    // match wins.
                    int position = -1;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isContent()) {
                            CountryNewBean bean = datas.get(i).getData();
                            if ((countryBean != null && !TextUtils.isEmpty(countryBean.getCountryId()) &&
                                    bean.getCountryId().equals(countryBean.getCountryId())) ||
                                    ((countryBean == null && StringUtil.isNotNullOrNull(bean.getCode_name()) &&
                                            bean.getCode_name().equals(AddressConstants.Constants.DEFAULT_COUNTRY_CODE)))) {
                                position = i;
                                break;
                            }
                        }
                    }
                    if (position != -1) {
                        // The dp_24 offset places the target row that far below the top of the
                        // list instead of flush with it.
                        layoutManager.scrollToPositionWithOffset(position,
                                getResources().getDimensionPixelOffset(R.dimen.dp_24));
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while filling or scrolling is printed and not rethrown; the content
            // view is already showing.
            e.printStackTrace();
        }
    }

    private void loadCities() {
        RequestParam param = new RequestParam();
        // productId is sent as province_id; it is an empty string when the argument was missing.
        param.put("province_id", productId);
        ApiClient.getAddressApi().getCityDatas(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<List<CityBean>>>(getContext(), false) {
                    @Override
                    public void onSuccess(NetResult<List<CityBean>> result) {
                        // Uses the same acceptance rule as countries: success, non-null and
                        // non-empty. City data is neither flattened nor cached.
                        if (result.isSuccess() && result.result != null && result.result.size() > 0) {
                            loadingHelper.showContent();
                            cityAdapter.setDatas(result.result);
                        } else {
                            loadingHelper.showError();
                            result.showMessage(CountryChoiceFragment.this.getContext());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingHelper.showError();
                        ToastUtil.showShortToastRes(R.string.failer_net_error);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_country_choice;
    }

    @Override
    public void onItemClick(View v, int originalPosition, int currentPosition, Object entity) {
        // A country pick posts a CountrySelectedEvent when started from the main screen and a
        // CountryUpdateEvent otherwise. City and province picks each post their own event carrying
        // the clicked bean.
        if ("country".equals(type)) {
            CountryNewBean element = (CountryNewBean) entity;
            if (fromMain) {//从主界面点击切换地区
                post(new CountrySelectedEvent(element));
            } else {
                post(new CountryUpdateEvent(element));
            }
        } else if ("city".equals(type)) {
            CityBean countrysBean = (CityBean) entity;
            post(new CitySelectedEvent(countrysBean));
        } else {
            ProvinceNewBean provinceBean = (ProvinceNewBean) entity;
            post(new ProvinceSelectedEvent(provinceBean));
        }
        // Closing the host activity ends the pick. Any exception from this, such as getActivity
        // returning null once the fragment is detached, is printed instead of rethrown.
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
