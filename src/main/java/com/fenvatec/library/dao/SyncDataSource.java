/*
 * Declares the blocking data-access contract for greenDAO entities: each method runs its insert,
 * batch save, update, count, query or delete at once and returns the result or throws. Queries
 * take a class plus one or more WhereConditions; queryMin returns the row holding a column's
 * smallest value.
 */
package com.fenvatec.library.dao;

import android.support.annotation.NonNull;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public interface SyncDataSource {
	public <T> long insert(@NonNull T item) throws Exception;

	public <T> void saveAll(@NonNull List<T> lstItems) throws Exception;

	public <T> long count(@NonNull Class<T> clazz) throws Exception;

	public <T> T queryUnique(Class<T> clazz,
			WhereCondition identify,
			WhereCondition... more) throws Exception;

	public <T> List<T> queryList(Class<T> clazz,
			WhereCondition identify,
			WhereCondition... more) throws Exception;


	public <T> List<T> loadAll(@NonNull Class<T> clazz) throws Exception;


	public <T> T queryMin(Class<T> clazz,
			Property property) throws Exception;

	public <T> void delete(@NonNull T item) throws Exception;

	public <T> void deleteAll(@NonNull Class<T> clazz) throws Exception;

	public <T> void deleteWhere(Class<T> clazz,
			WhereCondition identify,
			WhereCondition... more) throws Exception;

	public <T> void deleteAllItems(Iterable<T> list) throws Exception;

	public <T> void updateAll(@NonNull Iterable<T> list) throws Exception;



}
