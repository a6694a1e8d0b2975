/*
 * Implements RxDataSource by forwarding each call unchanged to the RxDao singleton, so work and
 * errors follow RxDao's timing. deleteWhere acts on subscription, while the other methods resolve
 * their DAO at call time. A holder class creates the single instance lazily.
 */
package com.fenvatec.library.dao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;

 public final class RxDataSourceImpl implements
		RxDataSource {

	@Override
	public <T> Observable<Void> deleteAll(Class<T> clazz) throws Exception {
		return RxDao.getInstance().deleteAll( clazz);
	}

	@Override
	public <T> Observable<Boolean> deleteWhere(Class<T> clazz, WhereCondition identify, WhereCondition... more
			) throws Exception {
		return RxDao.getInstance().deleteWhere(clazz, identify, more);
	}

	@Override
	public <T> Observable<T> insert(final T item) throws Exception {
		return RxDao.getInstance().insert(item);
	}

	@Override
	public <T> Observable<T> queryUnique(Class<T> clazz, WhereCondition identify, WhereCondition... more
			) throws Exception {
		return RxDao.getInstance().queryUnique( clazz, identify , more);
	}

	@Override
	public <T> Observable<List<T>> queryList(Class<T> clazz, WhereCondition identify, WhereCondition... more
			) throws Exception {
		return RxDao.getInstance().queryList(clazz, identify, more);
	}

	@Override
	public <T> Observable<List<T>> loadAll(Class<T> clazz) throws Exception {
		return RxDao.getInstance().loadAll(clazz);
	}

	/**
	 * Package-private, so outside the package the only instance comes from getInstance().
	 */
	RxDataSourceImpl() {
	}

	static final class RxDataSourceImplHolder {
		static final RxDataSourceImpl instance = new RxDataSourceImpl();
	}

	public static RxDataSourceImpl getInstance() {
		return RxDataSourceImplHolder.instance;
	}

}
