/*
 * Runs greenDAO AsyncOperations on an in-memory SQLite database through AsyncOperationRunner, with
 * a listener that collects every finished operation. Two operations flagged FLAG_MERGE_TX are
 * enqueued back to back and expected to run together, the count seeing the insert's row. A third
 * operation built without its second argument is expected to end failed without stopping the
 * runner, and the listener hears all three.
 */
package app.db.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.greendao.async.AsyncOperation;

import de.greenrobot.dao.async.AsyncOperation.OperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncOperationRunnerTest {

    @Test
    public void mergeableOperationsShareOneTransactionAndFailuresAreKept() {
        // A null path gives an in-memory database that lives only as long as this object.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (v INTEGER)");
        AsyncOperationRunner runner = new AsyncOperationRunner();
        List<AsyncOperation> done = Collections.synchronizedList(new ArrayList<>());
        runner.setListener(done::add);
        Runnable insert = () -> db.execSQL("INSERT INTO t VALUES (?)", new Object[]{1});
        Callable<Long> count = () -> DatabaseUtils.queryNumEntries(db, "t");
        AsyncOperation first = new AsyncOperation(OperationType.TransactionRunnable, null, db, insert, AsyncOperation.FLAG_MERGE_TX);
        AsyncOperation second = new AsyncOperation(OperationType.TransactionCallable, null, db, count, AsyncOperation.FLAG_MERGE_TX);
        runner.enqueue(first);
        runner.enqueue(second);
        // Waits up to five seconds for the queue to drain; true means it emptied in time.
        assertTrue(runner.waitForCompletion(5000));
        assertEquals(2, second.o);
        assertEquals(1L, second.n);
        assertFalse(first.j());

        // Built with null as its second argument and a bare Object as its payload; the runner must
        // still reach completion with it.
        AsyncOperation noDao = new AsyncOperation(OperationType.Insert, null, db, new Object(), 0);
        runner.enqueue(noDao);
        assertTrue(runner.waitForCompletion(5000));
        assertTrue(noDao.j());
        // Both merged operations and the failed one reach the listener: three in all.
        assertEquals(3, done.size());
    }
}
