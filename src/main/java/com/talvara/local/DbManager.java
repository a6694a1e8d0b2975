/*
 * Gives the app one entry point for database work by passing each call to one of two delegates.
 * The rx methods implement RxDataSource and return Observables from the async delegate, while the
 * methods under the sync heading return results directly from the synchronous delegate. The
 * instance keeps no state beyond these two delegate references, taken once when it is built. Every
 * method declares throws Exception, so callers must catch or pass on whatever the delegates throw.
 */
package com.talvara.local;

import android.support.annotation.NonNull;

import com.fenvatec.library.dao.RxDataSource;
import com.fenvatec.library.dao.RxDataSourceImpl;
import com.fenvatec.library.dao.SyncDataSource;
import com.fenvatec.library.dao.SyncDataSourceImpl;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;

public final class DbManager implements RxDataSource {

    static class DbManagerHolder {
        /**
         * The JVM builds INSTANCE on the first getInstance call, and class initialisation makes
         * that happen only once, even across threads.
         */
        static final DbManager INSTANCE = new DbManager();
    }

    /**
     * Package-private, so code outside this package goes through getInstance.
     */
    DbManager() {
    }

    public static DbManager getInstance() {
        return DbManagerHolder.INSTANCE;
    }

    /**
     * Assigned once at construction and final, so every call on this instance uses the same two
     * delegate objects.
     */
    final SyncDataSource syncDelegate = SyncDataSourceImpl.getInstance();
    final RxDataSource asyncDelegate = RxDataSourceImpl.getInstance();

    //=============rx====================
    @Override
    public <T> Observable<Void> deleteAll(Class<T> entityClass) throws Exception {
        // Methods in this block return an Observable from the async delegate rather than a result value.
        return asyncDelegate.deleteAll(entityClass);
    }

    @Override
    public <T> Observable<Boolean> deleteWhere(Class<T> entityClass, WhereCondition property, WhereCondition... additionalTypes) throws Exception {
        // The first condition is required and the varargs add more. All of them are passed through
        // unchanged, so how they combine is left to the delegate.
        return asyncDelegate.deleteWhere(entityClass, property, additionalTypes);
    }

    @Override
    public <T> Observable<T> insert(T entity) throws Exception {
        return asyncDelegate.insert(entity);
    }

    @Override
    public <T> Observable<T> queryUnique(Class<T> entityClass, WhereCondition property, WhereCondition... additionalTypes) throws Exception {
        return asyncDelegate.queryUnique(entityClass, property, additionalTypes);
    }

    @Override
    public <T> Observable<List<T>> queryList(Class<T> entityClass, WhereCondition property, WhereCondition... additionalTypes) throws Exception {
        return asyncDelegate.queryList(entityClass, property, additionalTypes);
    }

    @Override
    public <T> Observable<List<T>> loadAll(Class<T> entityClass) throws Exception {
        return asyncDelegate.loadAll(entityClass);
    }
    //================sync====================

    public <T> long insertSync(@NonNull T entity) throws Exception {
        // The Sync suffix is needed because a method with the same name and parameters as the rx
        // insert, differing only in return type, would not compile. deleteAllSync,
        // queryUniqueSync, queryListSync, loadAllSync and deleteWhereSync are named the same way
        // for the same reason.
        return syncDelegate.insert(entity);
    }

    public <T> void saveAll(@NonNull List<T> entityList) throws Exception {
        syncDelegate.saveAll(entityList);
    }

    /**
     * saveAll, count, queryMin, delete, deleteAllItems and updateAll have no rx counterpart, so
     * they keep plain names.
     */
    public <T> long count(@NonNull Class<T> entityClass) throws Exception {
        return syncDelegate.count(entityClass);
    }

    public <T> T queryMin(Class<T> entityClass, org.greenrobot.greendao.Property where) throws Exception {
        // Takes a greenDAO Property, not a WhereCondition, and returns a single entity of the
        // given class.
        return syncDelegate.queryMin(entityClass, where);
    }

    public <T> T queryUniqueSync(Class<T> entityClass, WhereCondition property, WhereCondition... additionalTypes) throws Exception {
        return syncDelegate.queryUnique(entityClass, property, additionalTypes);
    }

    public <T> List<T> queryListSync(Class<T> entityClass, WhereCondition property, WhereCondition... additionalTypes) throws Exception {
        return syncDelegate.queryList(entityClass, property, additionalTypes);
    }

    public <T> List<T> loadAllSync(@NonNull Class<T> entityClass) throws Exception {
        return syncDelegate.loadAll(entityClass);
    }

    public <T> void delete(@NonNull T entity) throws Exception {
        syncDelegate.delete(entity);
    }

    public <T> void deleteAllSync(@NonNull Class<T> entityClass) throws Exception {
        syncDelegate.deleteAll(entityClass);
    }

    public <T> void deleteWhereSync(Class<T> entityClass, WhereCondition property, WhereCondition... additionalTypes) throws Exception {
        // Returns nothing, unlike the rx deleteWhere, which emits a Boolean.
        syncDelegate.deleteWhere(entityClass, property, additionalTypes);
    }

    public <T> void deleteAllItems(Iterable<T> entities) throws Exception {
        syncDelegate.deleteAllItems(entities);
    }

    public <T> void updateAll(@NonNull Iterable<T> entities) throws Exception {
        syncDelegate.updateAll(entities);
    }
}
