/*
 * Runs blocking greenDAO operations for any entity class, taking the DAO from the class or from
 * the runtime class of a given entity. One instance is built lazily through a holder class from
 * the application's DaoMaster on the first getInstance() call. Each operation asks a newly opened
 * DaoSession for its DAO.
 */
package com.fenvatec.library.dao;

import com.fenvatec.library.BaseApplication;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

final class DaoHelper {
	AbstractDaoMaster daoMaster;

	private DaoHelper(AbstractDaoMaster daoMaster) {
		this.daoMaster = daoMaster;
	}

	static final class DaoHelperHolder {
		static final DaoHelper instance = new DaoHelper(
				BaseApplication.getInstance().getDaoMaster());
	}

	public static DaoHelper getInstance() {
		return DaoHelperHolder.instance;
	}

	@SuppressWarnings("unchecked")
	private <T> AbstractDao<T, ?> daoOf(final T entity) throws Exception {
		if (entity == null) {
			throw new NullPointerException("entity can not null");
		}
		Class<T> clazz = (Class<T>) entity.getClass();
		return daoFor(clazz);
	}

	@SuppressWarnings("unchecked")
	private <T> AbstractDao<T, ?> daoFor(final Class<T> clazz) {
		if (clazz == null) {
			throw new NullPointerException("clazz can not null");
		}
		return (AbstractDao<T, ?>) daoMaster.newSession().getDao(clazz);
	}

	/**
	 * delete item by datasource Synchronized
	 */
	public <T> void delete(T item) throws Exception {
		daoOf(item).delete(item);
	}

	/**
	 * Removes matching rows with a single SQL DELETE and leaves any entities already in memory
	 * attached.
	 */
	public <T> void deleteWhere(final Class<T> clazz, final WhereCondition identify,
			final WhereCondition... more) throws Exception {
		daoFor(clazz).queryBuilder().where(identify, more)
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public <T> void deleteAll(Class<T> clazz) throws Exception {
		daoFor(clazz).deleteAll();
	}

	/**
	 * Uses the first element's DAO for the whole batch in one transaction, so all elements must
	 * share its class; an empty iterable throws NoSuchElementException from next().
	 */
	public <T> void deleteAllItems(Iterable<T> list) throws Exception {
		daoOf(list.iterator().next()).deleteInTx(list);
	}

	/**
	 * save item by daosource Synchronized
	 */
	public <T> long insert(T item) throws Exception {
		return daoOf(item).insert(item);
	}

	/**
	 * Same first-element rule as deleteAllItems, applied to a transactional save.
	 */
	public <T> void saveAll(Iterable<T> list) throws Exception {
		AbstractDao<T, ?> dao = daoOf(list.iterator().next());
		dao.saveInTx(list);
	}

	public <T> void updateAll(Iterable<T> list) throws Exception {
		AbstractDao<T, ?> dao = daoOf(list.iterator().next());
		dao.updateInTx(list);
	}

	/**
	 * unique() gives null when no row matches and throws when more than one does.
	 */
	public <T> T queryUnique(Class<T> clazz, WhereCondition identify,
			WhereCondition... more) throws Exception {
		return daoFor(clazz).queryBuilder().where(identify, more).build().unique();
	}

	public <T> List<T> queryList(Class<T> clazz, WhereCondition identify,
			WhereCondition... more) throws Exception {
		return daoFor(clazz).queryBuilder().where(identify, more).build().list();
	}

	public <T> List<T> loadAll(Class<T> clazz) throws Exception {
		return daoFor(clazz).queryBuilder().build().list();
	}

	public <T> long count(Class<T> clazz) throws Exception {
		return daoFor(clazz).queryBuilder().buildCount().count();
	}

	/**
	 * Selects the rows whose column equals that column's minimum, using a raw SQL condition. For
	 * values 3, 1 and 5 it returns the row holding 1. An empty table gives null, and a minimum
	 * shared by two rows makes unique() throw.
	 */
	public <T> T queryMin(Class<T> clazz, Property property) throws Exception {
		AbstractDao<T, ?> dao = daoFor(clazz);
		return dao
				.queryBuilder()
				.where(new WhereCondition.StringCondition(property.columnName + " = (SELECT MIN("
								+ property.columnName + ") FROM "
								+ dao.getTablename() + ")"))
				.build().unique();
	}

}
