/*
 * Holds the app-wide shared objects: initialize wraps each factory created from the AppModule in
 * DoubleCheck, so each provider creates its object on the first get and returns that same object
 * afterwards, even when first called from several threads. The three getters expose the shared
 * preferences, service factory and database manager that the activity component uses to build
 * presenters. The two inject methods set up MyApplication and PushInstallation, each with its own
 * new SystemPresenter. An instance can be obtained only through AppComponentBuilder with a
 * non-null AppModule.
 */
package com.talvara.di.component;

import com.talvara.ApplicationInjector;
import com.talvara.MyApplication;
import com.talvara.bean.db.DaoMaster;
import com.talvara.json.ApiServiceFactory;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.inject.provider.ApiServiceProvider;
import com.talvara.inject.provider.ApplicationProvider;
import com.talvara.inject.provider.AppModule;
import com.talvara.inject.provider.CacheProvider;
import com.talvara.inject.provider.DaoMasterProvider;
import com.talvara.inject.provider.DatabaseProvider;
import com.talvara.inject.provider.NetworkHelperProvider;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.util.InstallationInjector;
import com.talvara.util.PushInstallation;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<MyApplication> applicationProvider;

  private Provider<ApiServiceFactory> serviceProvider;

  private Provider<DaoMaster> daoMasterProvider;

  private Provider<org.greenrobot.greendao.database.DatabaseOpenHelper> databaseProvider;

  private Provider<DbManager> cacheProvider;

  private Provider<AppPreferences> preferencesProvider;

  /**
   * A new SystemPresenter on each call, but its three arguments come from DoubleCheck providers,
   * so every such presenter shares one preferences object, one service factory and one cache
   * object.
   */
  private SystemPresenter systemPresenter() {
    return new SystemPresenter(
        preferencesProvider.get(), 
        serviceProvider.get(), 
        cacheProvider.get());
  }

  private DaggerAppComponent(AppComponentBuilder appComponentbuilder) {
    initialize(appComponentbuilder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * No module object is created here; each DoubleCheck wrapper defers the module call until its
   * first get.
   */
  private void initialize(final AppComponentBuilder builder) {
    this.applicationProvider = DoubleCheck.provider(ApplicationProvider.create(builder.appModule));
    this.serviceProvider = DoubleCheck.provider(NetworkHelperProvider.create(builder.appModule));
    this.daoMasterProvider = DoubleCheck.provider(DaoMasterProvider.create(builder.appModule));
    this.databaseProvider = DoubleCheck.provider(DatabaseProvider.create(builder.appModule));
    this.cacheProvider = DoubleCheck.provider(CacheProvider.create(builder.appModule));
    this.preferencesProvider = DoubleCheck.provider(ApiServiceProvider.create(builder.appModule));
  }
  
  @Override
  public ApiServiceFactory getAppModule() {
    return serviceProvider.get();
  }
  
  @Override
  public DbManager getNetComponent() {
    return cacheProvider.get();
  }
  
  @Override
  public AppPreferences getRepositoryComponent() {
    return preferencesProvider.get();
  }
  
  @Override
  public void inject(MyApplication application) {
    injectApplication(application);
  }
  
  @Override
  public void inject(PushInstallation target) {
    injectTarget(target);
  }
  
  /**
   * DaoMaster comes from its own DoubleCheck provider, so repeated inject calls pass the same
   * DaoMaster but a new SystemPresenter.
   */
  private MyApplication injectApplication(MyApplication instance) {
    ApplicationInjector.setDaoMaster(instance, daoMasterProvider.get());
    ApplicationInjector.setConfig(instance, systemPresenter());
    return instance;
  }
  
  private PushInstallation injectTarget(PushInstallation instance) {
    InstallationInjector.inject(instance, systemPresenter());
    return instance;
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private AppComponentBuilder() {
    }

    public AppComponent build() {
      // Without a module none of the providers could be created, so build fails here with
      // IllegalStateException instead.
      if (appModule == null) throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      return new DaggerAppComponent(this);
    }

    public AppComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
