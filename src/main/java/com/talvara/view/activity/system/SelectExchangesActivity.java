/*
 * Shows a list of exchange rates, marks the rate the presenter currently holds as selected, and
 * saves the one the user taps. onCreate builds the selected bean from the presenter's symbol, rate
 * and rate name plus the exponent from CurrencyManager. It then loads the list from the local
 * database when that has rows, or else from the network. onDataLoaded casts whatever data arrives
 * to a list and hands it to showExchanges, and onRequestFailed retries the network fetch a limited
 * number of times. A tap on a valid row saves it, posts EventExchangeCurrent and closes the
 * screen.
 */
package com.talvara.view.activity.system;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.view.activity.base.OldToolbarActivity;

import java.util.List;

/**
 * 汇率选择
 */
public class SelectExchangesActivity extends OldToolbarActivity {

    private com.talvara.adapter.ExchangeAdapter exchangeAdapter;
    private RecyclerView recyclerView;

    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsHelper.getInstance().sendScreenView(this,ResourceUtil.getString(R.string.screen_name_select_exchanges), (String) null);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString(R.string.screen_name_select_exchanges))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_select_exchanges)).buildScreen();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        exchangeAdapter =new com.talvara.adapter.ExchangeAdapter(SelectExchangesActivity.this);
        // The current selection comes from the presenter's stored values, not from the list, and
        // is set before any items are loaded.
        exchangeAdapter.setSelectedBean(
                new ExchangeBean(
                        ((SystemPresenter) presenter).getCurrencySymbol(),
                        ((SystemPresenter) presenter).getExchangeRate(),
                       ((SystemPresenter) presenter).getRateName(),
                        CurrencyManager.getInstance().getExponent()
                )
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(exchangeAdapter);

        // A non-zero count means rates are cached locally, so they are read from the database;
        // zero falls back to a network fetch.
        if (0 != ((SystemPresenter) presenter).countExchanges()) {
            ((SystemPresenter) presenter).fetchExchangesFromDb();
        } else {
            Logger.info("本地没有汇率数据,重新从网络获取汇率");
            ((SystemPresenter) presenter).fetchExchangeRates();
        }
        exchangeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExchangeBean bean = exchangeAdapter.getItem2(position);
                // getItem2 may return null. A click on such a position does nothing and the
                // screen stays open.
                if (bean != null) {
                    // CurrencyManager is flagged and the bean saved before the analytics event, so
                    // getRateName is read after saveExchange has run. The event is posted before
                    // finish() so that subscribers hear about the new currency while this screen
                    // closes.
                    CurrencyManager.getInstance().markSelectChanged();
                    ((SystemPresenter) presenter).saveExchange(bean);
                    ((SystemPresenter) presenter).setManuallyModified(true);
                    GoogleAnalyticsHelper.getInstance().sendEvent(SelectExchangesActivity.this,"Account","Accout - Settings","Accout - Currency(Use:"+((SystemPresenter) presenter).getRateName()+")");

                    postEvent(new EventExchangeCurrent());
                    finish();
                }
            }
        });
    }



 @Override
    public int getContentLayoutId() {
        return R.layout.include_list;
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString(R.string.system_settings_currency);
    }

    @Override
    public void onDataLoaded(@NonNull Object data) {
        // The cast is unchecked, so this callback must only ever receive a List of ExchangeBean;
        // anything else fails with a ClassCastException when it is used.
        List<ExchangeBean> exchanges = (List<ExchangeBean>) data;
        showExchanges(exchanges);
    }


    public void showExchanges(@NonNull List<ExchangeBean> updatedExchanges) {
        // The adapter's items are replaced wholesale and the whole list is redrawn, not only the
        // changed rows.
        exchangeAdapter.setItems(updatedExchanges);
        exchangeAdapter.notifyDataSetChanged();
    }

    /**
     * The retry count is kept for the life of the activity and is never reset, so it is shared by
     * every failed request.
     */
    private int retryCount = 0;

    @Override
    public void onRequestFailed(final int requestType, final String errorMessage) {
        Logger.info("获取汇率失败");
        // The post-increment compares the old value. The counts 0 through 4 pass, so at most five
        // retries are made and a sixth failure is only logged. requestType is not checked, so any
        // failure, including a failed database read, triggers a network fetch.
        if (retryCount++ < 5) {
            ((SystemPresenter) presenter).fetchExchangeRates();
        }
    }
}
