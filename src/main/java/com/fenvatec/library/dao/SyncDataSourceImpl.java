/*
 * Implements SyncDataSource by passing each call straight to the DaoHelper singleton, which runs
 * it on the calling thread. DaoHelper is package-private, so this class is how code outside the
 * package reaches it. A holder class creates the single instance on the first getInstance() call.
 */
package com.fenvatec.library.dao;

import android.support.annotation.NonNull;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public final class SyncDataSourceImpl implements 
		SyncDataSource {


	static final class SyncDataSourceHolder {
		static final SyncDataSourceImpl instance = new SyncDataSourceImpl();
	}

	public static SyncDataSourceImpl getInstance() {
		return SyncDataSourceHolder.instance;
	}

	/**
	 * Package-private constructor; outside callers use getInstance().
	 */
	SyncDataSourceImpl() {
	}

	@Override
	public <T> long insert(@NonNull T item) throws Exception {
		return DaoHelper.getInstance().insert(item);
	}

	@Override
	public <T> void saveAll(@NonNull List<T> list) throws Exception {
		DaoHelper.getInstance().saveAll(list);
	}

	@Override
	public <T> long count(@NonNull Class<T> clazz) throws Exception {
		return DaoHelper.getInstance().count(clazz);
	}


	@Override
	public <T> T queryUnique(Class<T> clazz, WhereCondition identify, WhereCondition... more) throws Exception {
		return DaoHelper.getInstance().queryUnique(clazz,identify , more);
	}

	@Override
	public <T> List<T> queryList(Class<T> clazz, WhereCondition identify, WhereCondition... more) throws Exception {
		return DaoHelper.getInstance().queryList(clazz,identify , more);
	}

	@Override
	public <T> List<T> loadAll(@NonNull Class<T> clazz) throws Exception {
		return DaoHelper.getInstance().loadAll(clazz);
	}

	@Override
	public <T> T queryMin(Class<T> clazz, Property property) throws Exception {
		return DaoHelper.getInstance().queryMin(clazz, property);
	}

	@Override
	public <T> void delete(@NonNull T item) throws Exception {
		DaoHelper.getInstance().delete(item);
	}

	@Override
	public <T> void deleteAll(@NonNull Class<T> clazz) throws Exception {
		DaoHelper.getInstance().deleteAll(clazz);
	}

	@Override
	public <T> void deleteWhere(Class<T> clazz, WhereCondition identify, WhereCondition... more) throws Exception {
		DaoHelper.getInstance().deleteWhere(clazz, identify, more);
	}

	@Override
	public <T> void deleteAllItems(Iterable<T> list) throws Exception {
		DaoHelper.getInstance().deleteAllItems(list);
	}

	@Override
	public <T> void updateAll(@NonNull Iterable<T> list) throws Exception {
		DaoHelper.getInstance().updateAll(list);
	}

}
