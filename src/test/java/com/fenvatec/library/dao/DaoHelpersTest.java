/*
 * The tests check the synchronous and Rx data sources against the NOTE table of TestApplication,
 * run by Robolectric. One test walks the sync side through insert, save, query, count, update and
 * delete, and tracks the row count after each step. Another checks which bad inputs throw at once.
 * The Rx tests block on each Observable, confirm that deleteWhere is lazy, and check which
 * failures arrive through onError instead of being thrown.
 */
package com.fenvatec.library.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvatec.library.TestApplication;
import com.fenvatec.library.TestApplication.Note;
import com.fenvatec.library.TestApplication.NoteDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.greenrobot.greendao.DaoException;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The DAO helpers over TestApplication's in-memory NOTE table. DaoHelper and RxDao each keep the
 * dao master of the application alive when they were first used, so within one sandbox they may
 * hold different databases: every test empties both and checks the rx side through rx only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DaoHelpersTest {

    /**
     * Both sources come from getInstance, so they are shared by every test in the sandbox;
     * emptyTable is what keeps the tests independent.
     */
    private final SyncDataSource sync = SyncDataSourceImpl.getInstance();
    private final RxDataSource rx = RxDataSourceImpl.getInstance();

    @Before
    public void emptyTable() throws Exception {
        sync.deleteAll(Note.class);
        // Blocking with single() makes the delete finish before the test body runs, and it expects
        // exactly one emission.
        rx.deleteAll(Note.class).toBlocking().single();
    }

    @Test
    public void syncInsertQueryCountUpdateAndDelete() throws Exception {
        Note a = new Note(null, "a");
        // insert returns the new row id and also stores it in the entity.
        long id = sync.insert(a);
        assertEquals(Long.valueOf(id), a.id);
        // TEXT has no uniqueness rule, so two "b" rows are allowed and the count becomes 3.
        sync.saveAll(Arrays.asList(new Note(null, "b"), new Note(null, "b")));
        assertEquals(3, sync.count(Note.class));
        // With AUTOINCREMENT, the first row inserted holds the smallest id.
        assertEquals(a.id, sync.queryMin(Note.class, NoteDao.Properties.Id).id);

        assertEquals("a", sync.queryUnique(Note.class, NoteDao.Properties.Text.eq("a")).text);
        // A query that matches nothing gives null instead of throwing.
        assertNull(sync.queryUnique(Note.class, NoteDao.Properties.Text.eq("zzz")));
        List<Note> bs = sync.queryList(Note.class, NoteDao.Properties.Text.eq("b"));
        assertEquals(2, bs.size());

        // saveAll updates rows that have a key and inserts those that don't
        a.text = "a2";
        sync.saveAll(Arrays.asList(a, new Note(null, "c")));
        // a is updated in place and only "c" adds a row: 3 + 1 = 4.
        assertEquals(4, sync.count(Note.class));
        assertEquals(id, (long) sync.queryUnique(Note.class, NoteDao.Properties.Text.eq("a2")).id);

        for (Note b : bs) {
            b.text = "b2";
        }
        // The notes from queryList carry their ids, so updateAll rewrites both rows by key.
        sync.updateAll(bs);
        assertEquals(2, sync.queryList(Note.class, NoteDao.Properties.Text.eq("b2")).size());
        assertTrue(sync.queryList(Note.class, NoteDao.Properties.Text.eq("b")).isEmpty());

        sync.delete(a);
        assertNull(sync.queryUnique(Note.class, NoteDao.Properties.Id.eq(id)));
        // After "a" and "c" are gone, only the two "b2" rows remain.
        sync.deleteWhere(Note.class, NoteDao.Properties.Text.eq("c"));
        assertEquals(2, sync.loadAll(Note.class).size());
        // subList(0, 1) deletes exactly one of the two "b2" rows, leaving 1.
        sync.deleteAllItems(sync.queryList(Note.class, NoteDao.Properties.Text.eq("b2")).subList(0, 1));
        assertEquals(1, sync.count(Note.class));
        sync.deleteAll(Note.class);
        assertEquals(0, sync.count(Note.class));
    }

    @Test
    public void syncErrorPaths() throws Exception {
        try {
            sync.insert(null);
            fail("null entity");
        } catch (NullPointerException expected) {
        }
        try {
            sync.count(null);
            fail("null class");
        } catch (NullPointerException expected) {
        }
        // the first element picks the DAO: an empty list has none
        try {
            sync.saveAll(new ArrayList<Note>());
            fail("empty list");
        } catch (NoSuchElementException expected) {
        }
        try {
            sync.deleteAllItems(Collections.<Note>emptyList());
            fail("empty list");
        } catch (NoSuchElementException expected) {
        }
        // None of the failing calls above left a row behind.
        assertEquals(0, sync.count(Note.class));
    }

    @Test
    public void rxOperationsEmitTheirResults() throws Exception {
        // The emitted Note is the inserted entity, with its id filled in.
        Note a = rx.insert(new Note(null, "a")).toBlocking().single();
        assertNotNull(a.id);
        rx.insert(new Note(null, "b")).toBlocking().single();
        rx.insert(new Note(null, "b")).toBlocking().single();

        assertEquals(a.id, rx.queryUnique(Note.class, NoteDao.Properties.Text.eq("a")).toBlocking().single().id);
        assertEquals(2, rx.queryList(Note.class, NoteDao.Properties.Text.eq("b")).toBlocking().single().size());
        assertEquals(3, rx.loadAll(Note.class).toBlocking().single().size());

        // deleteWhere does nothing until subscribed, then emits true
        Observable<Boolean> delete = rx.deleteWhere(Note.class, NoteDao.Properties.Text.eq("b"));
        // Still 3 rows: building the Observable did not delete anything.
        assertEquals(3, rx.loadAll(Note.class).toBlocking().single().size());
        assertTrue(delete.toBlocking().single());
        // The two "b" rows are gone: 3 − 2 = 1.
        assertEquals(1, rx.loadAll(Note.class).toBlocking().single().size());

        rx.deleteAll(Note.class).toBlocking().single();
        assertTrue(rx.loadAll(Note.class).toBlocking().single().isEmpty());
    }

    @Test
    public void rxErrorPaths() throws Exception {
        // null entity or class fails at the call, before any subscription
        try {
            rx.insert(null);
            fail("null entity");
        } catch (NullPointerException expected) {
        }
        try {
            rx.deleteAll(null);
            fail("null class");
        } catch (NullPointerException expected) {
        }

        // deleteWhere looks its DAO up on subscription: the failure reaches onError
        TestSubscriber<Boolean> deleting = new TestSubscriber<>();
        rx.deleteWhere(null, NoteDao.Properties.Text.eq("a")).subscribe(deleting);
        // The failure is delivered to the subscriber instead of being thrown by subscribe, and no
        // value comes before it.
        deleting.assertError(NullPointerException.class);
        deleting.assertNoValues();

        // an item inserted again with its key is written over its row
        Note a = rx.insert(new Note(null, "a")).toBlocking().single();
        rx.insert(new Note(a.id, "again")).toBlocking().single();
        // Still one row, now holding "again" under a.id.
        assertEquals("again", rx.loadAll(Note.class).toBlocking().single().get(0).text);
        assertEquals(1, rx.loadAll(Note.class).toBlocking().single().size());

        // a query failure reaches onError too
        rx.insert(new Note(null, "again")).toBlocking().single();
        TestSubscriber<Note> querying = new TestSubscriber<>();
        rx.queryUnique(Note.class, NoteDao.Properties.Text.eq("again")).subscribe(querying);
        // Waits up to 5 seconds for onError or onCompleted before asserting, so the check does not
        // depend on which thread ends the query.
        querying.awaitTerminalEvent(5, TimeUnit.SECONDS);
        querying.assertError(DaoException.class);
    }
}
