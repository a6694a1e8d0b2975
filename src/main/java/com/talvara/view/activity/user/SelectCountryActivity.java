/*
 * Lets the user pick a country, state or city from a list, with the mode chosen by the "type_data"
 * extra, and hands the pick back to the caller as an activity result. Countries and cities are
 * fetched through the presenter; the list arrives in onSuccess, which passes it to showList.
 * States are taken from the provinces of the country bean in the extras. setListeners runs after
 * onCreate has built the adapter for the current mode, since it only attaches a click handler to
 * that adapter. On a failed fetch, onError shows a dialog that either closes the screen or repeats
 * the request for the current mode.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.address.CityAdapter;
import com.talvara.adapter.address.CountryAdapter;
import com.talvara.adapter.address.ProvinceAdapter;
import com.talvara.bean.db.CityBean;
import com.talvara.bean.db.CountryBean;
import com.talvara.bean.db.ProvinceBean;
import com.talvara.bean.request.system.CitiesDataRequest;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.widget.ProgressLayout;

import java.util.List;

public class SelectCountryActivity extends OldToolbarActivity {

    private RecyclerView recyclerView;

    private CountryAdapter countryAdapter;
    private ProvinceAdapter stateAdapter;
    private CityAdapter cityAdapter;
    /**
     * Holds "country", "state" or "city", read once in onCreate. It decides the title, adapter,
     * request and click handler, and which adapter showList fills. Any other value, including
     * null, leaves every adapter unset and every mode branch skipped.
     */
    private String dataType;
    private CountryBean selectedCountry;
    private ProvinceBean selectedProvince;
    private Bundle extras;
    /**
     * When true, picking a country closes the screen without setting a result, so the caller
     * receives no country bean.
     */
    private boolean fromMain;
    /**
     * One builder serves every error; each call to onError sets the message and buttons again
     * before showing it.
     */
    private AlertDialog.Builder dialogBuilder;
    private ProgressLayout progressLayout;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_address_country;
    }

    /**
     * The result is cast to a raw List without checking its element type; showList decides from
     * dataType which adapter receives it.
     */
    @Override
    public void onSuccess(Object o) {
        showList((List) o);
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    /**
     * Any mode other than country or city, including null, gets the state title.
     */
    @Override
    protected String getTitleText() {
        if ("country".equals(dataType)) {
            return ResourceUtil.getString2(R.string.country);
        } else if ("city".equals(dataType)) {
            return ResourceUtil.getString2(R.string.city);
        }

        return ResourceUtil.getString2(R.string.state);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString2(R.string.screen_name_choose_country))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_choose_country)).buildScreen();
        recyclerView = (RecyclerView) findViewById(R.id.rv_address_country);
        progressLayout = (ProgressLayout) findViewById(R.id.pl_address_select_country);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        dialogBuilder = new AlertDialog.Builder(this);
        fromMain = getIntent().getBooleanExtra("from_main", false);
        extras = getIntentBundle();
        dataType = extras.getString("type_data");
        if ("country".equals(dataType)) {
            // Loading stays visible until showList or onError switches the layout back to content.
            progressLayout.showLoading();
            setTitle(R.string.country);
            if (countryAdapter == null) {
                countryAdapter = new CountryAdapter(this);
            }
            recyclerView.setAdapter(countryAdapter);
            ((SystemPresenter) presenter).fetchCountries();
        } else if ("state".equals(dataType)) {
            setTitle(R.string.state);
            // The state list is not fetched. It comes from the provinces of the passed country
            // bean, and if the bean is absent the list stays empty.
            selectedCountry = (CountryBean) extras.getParcelable("country_bean");
            if (stateAdapter == null) {
                stateAdapter = new ProvinceAdapter(this);
                recyclerView.setAdapter(stateAdapter);
            }
            Logger.error("bean = " + (selectedCountry == null ? "null" : selectedCountry.toString()));
            if (selectedCountry != null) {
                stateAdapter.setProvinces(selectedCountry.getProvinces());
            }
        } else if ("city".equals(dataType)) {
            setTitle(ResourceUtil.getString2(R.string.city));

            if (cityAdapter == null) {
                cityAdapter = new CityAdapter(this);
                recyclerView.setAdapter(cityAdapter);
            }
            progressLayout.showLoading();
            // City mode needs "province_bean" in the extras, because its id is read at once. The
            // id is turned into a string for the request, so 12 becomes "12".
            selectedProvince = (ProvinceBean) extras.getParcelable("province_bean");
            CitiesDataRequest citiesDataRequest = new CitiesDataRequest();
            citiesDataRequest.setProvince_id("" + selectedProvince.getProvinceId());
            ((SystemPresenter) presenter).fetchCities(citiesDataRequest);
        }

        // Must follow the mode branches, because it attaches a handler to the adapter those
        // branches created.
        setListeners();
    }

    /**
     * Each handler puts the chosen bean in a result bundle and finishes. The key depends on the
     * mode: "country_bean", "province_bean" or "select_cities".
     */
    public void setListeners() {
        if ("country".equals(dataType)) {
            countryAdapter.setListener(new CountryAdapter.OnCountryClickListener() {
                @Override
                public void onCountryClick(View v, CountryBean countryBean) {
                    Logger.error("select country:countryBean" + fromMain + countryBean);
                    // From the main screen only finish runs. No result is set, so the caller sees
                    // the default cancelled result.
                    if (!fromMain) {
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("country_bean", countryBean);
                        data.putExtras(bundle);
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
            });
        } else if ("state".equals(dataType)) {
            stateAdapter.setOnItemClickListener(new ProvinceAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ProvinceBean bean) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("province_bean", bean);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else if ("city".equals(dataType)) {
            cityAdapter.setListener(new CityAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(View v, CityBean bean) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("select_cities", bean);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    /**
     * Loading is hidden first, so an empty or null result still ends the spinner. In that case the
     * adapter keeps its current rows.
     */
    public void showList(List obj) {
        progressLayout.showContent();

        if (obj == null || obj.size() == 0) {
            return;
        }
        if ("country".equals(dataType)) {
            countryAdapter.setCountries(obj);
            countryAdapter.notifyDataSetChanged();
        } else if ("state".equals(dataType)) {

            // Reached when the state retry in onError loads provinces through the presenter.
            stateAdapter.setProvinces(obj);
            stateAdapter.notifyDataSetChanged();
        } else if ("city".equals(dataType)) {

            cityAdapter.setCities(obj);
            cityAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The dialog cannot be cancelled. Cancel closes the screen, and retry shows loading again and
     * repeats the request for the current mode.
     */
    @Override
    public void onError(int errCode, @NonNull String errMessage) {
        progressLayout.showContent();
        dialogBuilder.setMessage(ResourceUtil.getString2(R.string.text_failure_countries))
                .setCancelable(false)
                .setNegativeButton(ResourceUtil.getString2(R.string.text_product_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(ResourceUtil.getString2(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        progressLayout.showLoading();
                        if ("country".equals(dataType)) {
                            ((SystemPresenter) presenter).fetchCountries();
                        } else if ("state".equals(dataType)) {
                            // A state retry needs the passed country bean; its string id is parsed
                            // to an int for the request.
                            if (selectedCountry != null) {
                                ((SystemPresenter) presenter).loadProvinces(NumberUtil.parseInt(selectedCountry.getCountryId()));
                            }
                        } else if ("city".equals(dataType)) {

                            // Rebuilds the same request as onCreate from the saved province.
                            CitiesDataRequest citiesDataRequest = new CitiesDataRequest();
                            citiesDataRequest.setProvince_id("" + selectedProvince.getProvinceId());
                            ((SystemPresenter) presenter).fetchCities(citiesDataRequest);
                        }
                    }
                });
        // Skipped while the activity is finishing, since a dialog cannot be shown on a window that
        // is being torn down.
        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

}
