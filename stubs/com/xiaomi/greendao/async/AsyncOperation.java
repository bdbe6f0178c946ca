// Stand-in for the shaded greenDAO AsyncOperation: one queued DAO operation, run on a served de.greenrobot greenDAO 2.1.0 AbstractDao.
package com.xiaomi.greendao.async;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.async.AsyncOperation.OperationType;

public class AsyncOperation {
    public static final int FLAG_MERGE_TX = 1;

    public final OperationType d;
    public final AbstractDao<Object, Object> e;
    public final Object g;
    private final SQLiteDatabase database;
    private final int flags;
    public volatile long i;
    public volatile long j;
    public volatile Throwable l;
    public volatile Object n;
    public volatile int o;
    public int p;
    private volatile boolean completed;

    @SuppressWarnings("unchecked")
    public AsyncOperation(OperationType type, AbstractDao<?, ?> dao, SQLiteDatabase database, Object parameter, int flags) {
        this.d = type;
        this.e = (AbstractDao<Object, Object>) dao;
        this.database = database;
        this.g = parameter;
        this.flags = flags;
    }

    /** getDatabase */
    public SQLiteDatabase f() {
        return database != null ? database : e.getDatabase();
    }

    /** isFailed */
    public boolean j() {
        return l != null;
    }

    /** isMergeTx */
    public boolean e() {
        return (flags & FLAG_MERGE_TX) != 0;
    }

    /** isMergeableWith */
    public boolean a(AsyncOperation other) {
        return other != null && e() && other.e() && f() == other.f();
    }

    /** setCompleted */
    public synchronized void m() {
        completed = true;
        notifyAll();
    }

    /** reset */
    public void q() {
        i = 0;
        j = 0;
        completed = false;
        l = null;
        n = null;
        o = 0;
    }
}
