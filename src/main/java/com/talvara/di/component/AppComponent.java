/*
 * Application-wide @Singleton-scoped interface that injects into MyApplication and
 * PushInstallation and exposes the API service factory, database manager and preferences.
 */
package com.talvara.di.component;

import com.talvara.MyApplication;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.json.ApiServiceFactory;
import com.talvara.util.PushInstallation;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {

    void inject(MyApplication myApplication);

    void inject(PushInstallation pushInstallation);

    ApiServiceFactory getAppModule();

    DbManager getNetComponent();

    AppPreferences getRepositoryComponent();
}
