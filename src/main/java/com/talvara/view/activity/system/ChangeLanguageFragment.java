/*
 * Shows a fixed list of three languages (English, Spanish, Arabic) and marks the one whose locale
 * code is stored under the "SWTICH_CHANGE_LANGUAGE" preference. Tapping a row stores the new code,
 * reloads the application language and restarts at SplashActivity. setupViews runs from
 * onViewCreated, builds the list and keeps it in the languages field, and onItemClick reads that
 * field by position, so a tap always indexes the same list the adapter shows. Pull to refresh
 * reloads nothing: it shows the loading state for about two seconds and then returns to the
 * content.
 */
package com.talvara.view.activity.system;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.PreferenceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.LanguageAdapter;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.system.ChangeLanguageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换语言
 */
public class ChangeLanguageFragment extends BaseFragment2 implements BaseRecyclerAdapter.OnItemClickListener {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews works on progressLayout, recyclerView and swipeRefreshLayout inherited from
        // BaseFragment2, so it is called after super.onViewCreated.
        setupViews();
    }

    private Context context;
    private LanguageAdapter languageAdapter;

    /**
     * 实例化语言列表
     */
    private List<ChangeLanguageBean> languages;

    public void setupViews() {
        progressLayout.showLoading();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        languageAdapter = new LanguageAdapter(getContext());

        // Kept in a field because onItemClick maps the clicked position back to a bean through
        // this same list.
        languages = buildLanguageList();

        languageAdapter.setItems(languages);
        // Reads the code that onItemClick saves, so the adapter can highlight the row whose locale
        // name matches it.
        String localeCode = PreferenceUtil.getString("SWTICH_CHANGE_LANGUAGE");
        languageAdapter.setSelectedLocale(localeCode);
        languageAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(languageAdapter);

        // The list is built synchronously from resources, so the loading state shows only until
        // this line.
        progressLayout.showContent();
        recyclerView.setBackgroundResource(R.color.white);

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressLayout.showLoading();
                // View.postDelayed runs the runnable on the UI thread after 2000 ms.
                progressLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A Handler created with no looper binds to the current thread, the UI
                        // thread here, so this post queues the reset once more on that same
                        // thread.
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 更新完后调用该方法结束刷新
                                swipeRefreshLayout.setRefreshing(false);

                                progressLayout.showContent();

                            }
                        });
                    }
                }, 2000);

            }
        });


    }

    //显示语言
    private List<ChangeLanguageBean> buildLanguageList() {

        // The order is fixed: "en" at position 0, "es" at 1 and "ar" at 2. Display names come from
        // string resources, so they appear in the current app language.
        List<ChangeLanguageBean> languages = new ArrayList<>();
        ChangeLanguageBean language = new ChangeLanguageBean();
        language.setLanguageName(getString(R.string.txt_english));
        language.setLocaleName("en");
        languages.add(language);

        language = new ChangeLanguageBean();
        language.setLanguageName(getString(R.string.txt_espanol));
        language.setLocaleName("es");
        languages.add(language);

        language = new ChangeLanguageBean();
        language.setLanguageName(getString(R.string.txt_arabic));
        language.setLocaleName("ar");
        languages.add(language);

        return languages;
    }


    //切换语言
    @Override
    public void onItemClick(View itemView, int position) {
        // Positions past the end are ignored. For example, position 3 with three entries does
        // nothing.
        if (languages != null) {
            if (languages.size() > position) {
                ChangeLanguageBean clb = languages.get(position);
                String localeName = clb.getLocaleName();
                Logger.info("切换语言至:" + localeName);
                // Updates and redraws the selection before the app restarts.
                languageAdapter.setSelectedLocale(clb.getLocaleName());

                languageAdapter.notifyDataSetChanged();
                // The choice is saved and the app's language reloaded from it before the restart
                // call, so SplashActivity starts in it.
                PreferenceUtil.save("SWTICH_CHANGE_LANGUAGE", localeName);
                MyApplication.refreshLanguage();

                MyApplication.getInstance().restartTo(SplashActivity.class);
            }
        }

    }


}
