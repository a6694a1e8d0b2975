/*
 * Declares the reactive data-access contract: each method returns an RxJava Observable that
 * inserts, deletes or queries entities of a class, filtered by greenDAO WhereConditions where
 * given. Each method may also throw at call time.
 */
package com.fenvatec.library.dao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;

public interface RxDataSource {
	public <T> Observable<T> insert(final T item) throws Exception;

	public <T> Observable<Void> deleteAll(final Class<T> clazz) throws Exception;

	public <T> Observable<Boolean> deleteWhere(
			final Class<T> clazz, final WhereCondition identify,
			final WhereCondition... more) throws Exception;

	public <T> Observable<List<T>> loadAll(final Class<T> clazz) throws Exception;

	public <T> Observable<T> queryUnique(
			final Class<T> clazz, final WhereCondition identify,
			WhereCondition... more) throws Exception;

	public <T> Observable<List<T>> queryList(
			final Class<T> clazz, final WhereCondition identify,
			WhereCondition... more) throws Exception;
}
