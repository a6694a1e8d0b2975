/*
 * Supplies application-wide objects: the MyApplication given at construction, a new
 * ApiServiceFactory on each provideNetworkHelper call, and the getInstance results of
 * PreferencesImpl, DbManager and AppOpenHelper. Each Factory class in this package calls one of
 * these methods on every get, without caching.
 */
package com.talvara.inject.provider;

import com.talvara.MyApplication;
import com.talvara.bean.db.DaoMaster;
import com.talvara.local.AppOpenHelper;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.local.PreferencesImpl;
import com.talvara.json.ApiServiceFactory;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

import javax.inject.Singleton;

public class AppModule {
	private final MyApplication application;

	public AppModule(MyApplication application) {
		this.application = application;
	}

	@Singleton
	MyApplication provideApplication() {
		return application;
	}

	@Singleton
	ApiServiceFactory provideNetworkHelper() {
		return new ApiServiceFactory();
	}

	@Singleton
	AppPreferences provideApiService() {
		return PreferencesImpl.getInstance();
	}

	@Singleton
	DbManager provideCache() {
		return DbManager.getInstance();
	}

	@Singleton
	DaoMaster provideDaoMaster() {
		// Calls provideDatabase directly, so each call builds a new DaoMaster over AppOpenHelper's
		// writable database.
		return new DaoMaster(provideDatabase().getWritableDb());
	}

	@Singleton
	DatabaseOpenHelper provideDatabase() {
		return AppOpenHelper.getInstance();
	}
}
