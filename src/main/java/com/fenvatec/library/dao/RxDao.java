/*
 * Exposes greenDAO operations as RxJava 1 Observables for any entity class, through a lazily
 * created singleton built from the application's DaoMaster. Most methods look up the DAO when
 * called and return the Observable from greenDAO's rx() wrapper. deleteWhere instead defers all
 * its work, the DAO lookup included, to subscription through fromCallable.
 */
package com.fenvatec.library.dao;

import com.fenvatec.library.BaseApplication;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.functions.Func0;

public final class RxDao {

	AbstractDaoMaster daoMaster;

	private RxDao(AbstractDaoMaster daoMaster) {
		this.daoMaster = daoMaster;
	}

	static final class RxDaoHolder {
		static final RxDao instance = new RxDao(BaseApplication.getInstance()
				.getDaoMaster());
	}

	public static RxDao getInstance() {
		return RxDaoHolder.instance;
	}

	/**
	 * The DAO is resolved at call time, so a null class throws here instead of reaching the
	 * subscriber.
	 */
	public <T> Observable<Void> deleteAll(final Class<T> clazz)
			throws Exception {
		return daoFor(clazz).rx().deleteAll();
	}

	/**
	 * delete where item Observable：delete item from datasource
	 */
	public <T> Observable<Boolean> deleteWhere(
			final Class<T> clazz, final WhereCondition identify,
			final WhereCondition... more) {
		// Nothing is deleted until subscription, and each subscription runs the delete again.
		// Success emits true, and any failure, a null class included, arrives as onError.
		return fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
					daoFor(clazz).queryBuilder().where(identify, more)
							.buildDelete().executeDeleteWithoutDetachingEntities();
					return true;
			}
		});
	}

	/**
	 * insert item Observable：insert item into datasource (a loaded item, with its key, is written
	 * over its row, as the callers save loaded records again)
	 */
	public <T> Observable<T> insert(final T item) throws Exception {
		return daoOf(item).rx().insertOrReplace(item);
	}

	public <T> Observable<T> queryUnique(final Class<T> clazz,
			final WhereCondition identify, final WhereCondition... more)
			throws Exception {
		return daoFor(clazz).queryBuilder().where(identify, more).rx()
				.unique();
	}

	public <T> Observable<List<T>> queryList(final Class<T> clazz,
			final WhereCondition identify, final WhereCondition... more)
			throws Exception {
		return daoFor(clazz).queryBuilder().where(identify, more)
				.orderAsc(new Property[0]).rx().list();
	}

	public <T> Observable<List<T>> loadAll(final Class<T> clazz)
			throws Exception {
		return daoFor(clazz).queryBuilder().rx().list();
	}

	@SuppressWarnings("unchecked")
	private <T> AbstractDao<T, ?> daoOf(final T item) throws Exception {
		if (item == null) {
			throw new NullPointerException("entity can not null");
		}
		Class<T> clazz = (Class<T>) item.getClass();
		return daoFor(clazz);
	}

	@SuppressWarnings("unchecked")
	private <T> AbstractDao<T, ?> daoFor(final Class<T> clazz) {
		if (clazz == null) {
			throw new NullPointerException("clazz can not null");
		}
		// Opens a new DaoSession on every lookup, like DaoHelper.
		return (AbstractDao<T, ?>) daoMaster.newSession().getDao(clazz);
	}

	// runs the callable on subscription and emits its result or its error
	static <T> Observable<T> fromCallable(
			final Callable<T> callable) {
		// defer calls the factory again for each subscriber, so the callable runs once per
		// subscription.
		return Observable.defer(
				new Func0<Observable<T>>() {
					@Override
					public Observable<T> call() {
						T value;
						try {
							value = callable.call();
						} catch (Exception ex) {
							return Observable.error(ex);
						}
						return Observable.just(value);
					}
				});
	}
}
