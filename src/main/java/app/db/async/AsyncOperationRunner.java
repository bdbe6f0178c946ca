/*
 * Queues database operations and drains them on one worker task taken from a shared cached thread
 * pool, which enqueue starts only when none is running. The worker polls the queue, and for an
 * operation whose e() is true it waits up to pollTimeout ms for a successor. If a(next) accepts
 * that successor, the worker runs the chain in one transaction through runPairInTransaction;
 * otherwise it runs each operation alone. executeOperation dispatches on the operation type and
 * stores the result or the thrown error on the operation. finishOperation then notifies both
 * listeners and counts completions against enqueuedCount, so the wait methods can block on the
 * runner's monitor until they match.
 */
package app.db.async;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.DaoLog;
import com.xiaomi.greendao.async.AsyncOperation;
import com.xiaomi.greendao.async.a;
import com.xiaomi.greendao.query.Query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sdk.common.util.text.codec.StringDecoder;
import sdk.common.util.text.codec.StringDecoder2;

public class AsyncOperationRunner implements Runnable, Handler.Callback {
   /**
    * Incremented under the monitor in enqueue, so the first operation gets 1, the second 2, and so
    * on.
    */
   public int sequenceNumber;
   public Handler mainThreadHandler;
   /**
    * Static, so all runners share it; a runner holds one pool thread only while its worker loop is
    * draining.
    */
   public static ExecutorService threadPool = Executors.newCachedThreadPool();
   /**
    * In runPairInTransaction a chain grows only while the tail index is below this, so at most
    * maxSequenceLength + 1 operations share a transaction: with 50, the last addition happens at
    * index 49 and gives 51 operations.
    */
   public volatile int maxSequenceLength = 50;
   /**
    * Called on the main looper through mainThreadHandler and handleMessage.
    */
   public volatile a mainThreadListener;
   /**
    * Called directly on the worker thread in finishOperation, before the main-thread post.
    */
   public volatile a listener;
   /**
    * Compared with completedCount under the monitor; neither counter is ever reset, so only their
    * equality matters.
    */
   public int enqueuedCount;
   public int completedCount;
   public volatile int pollTimeout = 50;
   /**
    * Set in enqueue and cleared in run while holding the monitor, so an operation added
    * concurrently is either taken by the final poll or starts a new worker.
    */
   public volatile boolean running;
   public final BlockingQueue<AsyncOperation> queue = new LinkedBlockingQueue<>();

   public int getMaxSequenceLength() {
      return this.maxSequenceLength;
   }

   public void setMaxSequenceLength(int maxSequenceLength) {
      this.maxSequenceLength = maxSequenceLength;
   }

   public void enqueue(AsyncOperation operation) {
      synchronized(this) {
         operation.p = ++this.sequenceNumber;
         this.queue.add(operation);
         ++this.enqueuedCount;
         // Starting a worker only when running is false keeps a single consumer on the queue.
         if (!this.running) {
            this.running = true;
            threadPool.execute(this);
         }

      }
   }

   // Runs mergeable operations in one transaction, pulling further mergeable ones from the queue.
   public final void runPairInTransaction(AsyncOperation first, AsyncOperation second) {
      // The list grows during the loop, so the loop bound is rechecked on every pass.
      ArrayList<AsyncOperation> mergedOps = new ArrayList<>();
      mergedOps.add(first);
      mergedOps.add(second);
      SQLiteDatabase db = first.f();
      boolean success = false;
      boolean transactionSuccessful = false;
      // Every operation in the list runs inside this one transaction, opened on the first
      // operation's database.
      db.beginTransaction();

      try {
         for (int index = 0; index < mergedOps.size(); index++) {
            AsyncOperation operation = mergedOps.get(index);
            this.executeOperation(operation);
            // Breaking here skips setTransactionSuccessful, so endTransaction rolls back and the
            // else branch below replays every collected operation.
            if (operation.j()) {
               break;
            }

            if (index == mergedOps.size() - 1) {
               // Peek first, so an operation that a() rejects stays at the head of the queue for
               // run().
               AsyncOperation peeked = this.queue.peek();
               if (index < this.maxSequenceLength && operation.a(peeked)) {
                  AsyncOperation removed = this.queue.remove();
                  // Peek and remove must return the same object; if they don't, the DaoException
                  // goes to the catch below, which ends the transaction and rethrows.
                  if (removed != peeked) {
                     throw new DaoException(StringDecoder2.decode(new byte[0], 197));
                  }

                  mergedOps.add(removed);
               } else {
                  // The transaction is marked successful only here, when the chain stops because
                  // there is no acceptable successor or the length cap is reached.
                  db.setTransactionSuccessful();
                  transactionSuccessful = true;
                  break;
               }
            }
         }
      } catch (Throwable e) {
         // A failure while ending the transaction is only logged, so the original throwable is the
         // one rethrown.
         try {
            db.endTransaction();
         } catch (RuntimeException endFailure) {
            DaoLog.c(StringDecoder.decodedText(new byte[0], 68) + "false", endFailure);
         }

         throw e;
      }

      try {
         db.endTransaction();
         // If endTransaction throws even after the commit mark, success stays false and the
         // operations take the replay path.
         success = transactionSuccessful;
      } catch (RuntimeException e) {
         DaoLog.c(StringDecoder.decodedText(new byte[0], 7) + transactionSuccessful, e);
      }

      if (success) {
         int count = mergedOps.size();
         Iterator<AsyncOperation> iterator = mergedOps.iterator();

         while(iterator.hasNext()) {
            AsyncOperation operation = iterator.next();
            // Each operation records the size of its chain; a committed chain of 3 stores 3 in
            // every member.
            operation.o = count;
            this.finishOperation(operation);
         }
      } else {
          DaoLog.c(StringDecoder2.decode(new byte[0], 104));
         Iterator<AsyncOperation> iterator = mergedOps.iterator();

         while(iterator.hasNext()) {
            AsyncOperation operation = iterator.next();
            // Each operation is re-executed on its own, outside a transaction, after q() is called
            // on it.
            operation.q();
            this.executeAndFinish(operation);
         }
      }

   }

   public void setListener(a listener) {
      this.listener = listener;
   }

   public int getPollTimeout() {
      return this.pollTimeout;
   }

   public void setPollTimeout(int pollTimeout) {
      this.pollTimeout = pollTimeout;
   }

   /**
    * Runs once per operation on the worker thread, after execution; the counter update at the end
    * is what releases waiters.
    */
   public final void finishOperation(AsyncOperation operation) {
      operation.m();
      a currentListener = this.listener;
      if (currentListener != null) {
         currentListener.a(operation);
      }

      if (this.mainThreadListener != null) {
         // The handler is created lazily, on the first finish while a main-thread listener is set,
         // and is bound to the main looper whatever thread creates it.
         if (this.mainThreadHandler == null) {
            this.mainThreadHandler = new Handler(Looper.getMainLooper(), this);
         }

         Message message = this.mainThreadHandler.obtainMessage(1, operation);
         this.mainThreadHandler.sendMessage(message);
      }

      synchronized(this) {
         ++this.completedCount;
         // notifyAll fires only when every operation enqueued so far has finished.
         if (this.completedCount == this.enqueuedCount) {
            this.notifyAll();
         }
      }

   }

   public void setMainThreadListener(a mainThreadListener) {
      this.mainThreadListener = mainThreadListener;
   }

   public a getListener() {
      return this.listener;
   }

   public final void executeAndFinish(AsyncOperation operation) {
      this.executeOperation(operation);
      this.finishOperation(operation);
   }

   /**
    * Waits on the monitor at most once; a spurious wakeup or timeout just returns the current
    * state, and maxMillis 0 waits without limit under Object.wait.
    */
   public synchronized boolean waitForCompletion(int maxMillis) {
      if (!this.isAllCompleted()) {
         try {
            this.wait(maxMillis);
         } catch (InterruptedException e) {
            throw new DaoException(StringDecoder2.decode(new byte[0], 195), e);
         }
      }

      return this.isAllCompleted();
   }

   public a getMainThreadListener() {
      return this.mainThreadListener;
   }

   public final void executeOperation(AsyncOperation operation) {
      // The timestamps in i and j bracket the run whether it succeeds or fails.
      operation.i = System.currentTimeMillis();

      try {
         switch(operation.d) {
         case Insert:
            operation.e.insert(operation.g);
            break;
         case InsertInTxIterable:
            operation.e.insertInTx((Iterable)operation.g);
            break;
         case InsertInTxArray:
            operation.e.insertInTx((Object[])operation.g);
            break;
         case InsertOrReplace:
            operation.e.insertOrReplace(operation.g);
            break;
         case InsertOrReplaceInTxIterable:
            operation.e.insertOrReplaceInTx((Iterable)operation.g);
            break;
         case InsertOrReplaceInTxArray:
            operation.e.insertOrReplaceInTx((Object[])operation.g);
            break;
         case Update:
            operation.e.update(operation.g);
            break;
         case UpdateInTxIterable:
            operation.e.updateInTx((Iterable)operation.g);
            break;
         case UpdateInTxArray:
            operation.e.updateInTx((Object[])operation.g);
            break;
         case DeleteByKey:
            operation.e.deleteByKey(operation.g);
            break;
         case Delete:
            operation.e.delete(operation.g);
            break;
         case DeleteInTxIterable:
            operation.e.deleteInTx((Iterable)operation.g);
            break;
         case DeleteInTxArray:
            operation.e.deleteInTx((Object[])operation.g);
            break;
         case DeleteAll:
            operation.e.deleteAll();
            break;
         case TransactionRunnable:
            this.runTransactionRunnable(operation);
            break;
         case TransactionCallable:
            this.runTransactionCallable(operation);
            break;
         case QueryList:
            Query query = (Query)operation.g;
            operation.n = query.a().b();
            break;
         case QueryUnique:
            query = (Query)operation.g;
            operation.n = query.a().f();
            break;
         case Load:
            operation.n = operation.e.load(operation.g);
            break;
         case LoadAll:
            operation.n = operation.e.loadAll();
            break;
         case Count:
            operation.n = operation.e.count();
            break;
         case Refresh:
            operation.e.refresh(operation.g);
            break;
         default:
            throw new DaoException(StringDecoder2.decode(new byte[0], 23) + operation.d);
         }
      } catch (Throwable e) {
         operation.l = e;
      }

      operation.j = System.currentTimeMillis();
   }

   /**
    * Uses its own transaction, so a throwing runnable skips the success mark, is rolled back, and
    * its exception is stored by executeOperation.
    */
   public final void runTransactionRunnable(AsyncOperation operation) {
      SQLiteDatabase db = operation.f();
      db.beginTransaction();

      try {
         Runnable runnable = (Runnable)operation.g;
         runnable.run();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

   public synchronized boolean isAllCompleted() {
      return this.enqueuedCount == this.completedCount;
   }

   /**
    * The loop rechecks after each wakeup, so it returns only once the counts really match;
    * interruption becomes a DaoException.
    */
   public synchronized void waitUntilAllCompleted() {
      while(!this.isAllCompleted()) {
         try {
            this.wait();
         } catch (InterruptedException e) {
            throw new DaoException(StringDecoder2.decode(new byte[0], 40), e);
         }
      }

   }

   public final void runTransactionCallable(AsyncOperation operation) throws Exception {
      SQLiteDatabase db = operation.f();
      db.beginTransaction();

      try {
         Callable callable = (Callable)operation.g;
         // n is assigned only when call returns normally, before the commit mark.
         operation.n = callable.call();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

   @Override
   public boolean handleMessage(Message message) {
      // The listener field is read again at delivery, so a listener cleared after the post is not
      // called.
      a currentListener = this.mainThreadListener;
      if (currentListener != null) {
         currentListener.a((AsyncOperation)message.obj);
      }

      return false;
   }

   @Override
   public void run() {
      try {
         while(true) {
            // After a one-second timeout the final poll repeats under the monitor, so it cannot
            // race an enqueue that checks running.
            AsyncOperation operation = this.queue.poll(1L, TimeUnit.SECONDS);
            AsyncOperation next;
            if (operation == null) {
               synchronized(this) {
                  operation = this.queue.poll();
                  if (operation == null) {
                     this.running = false;
                     break;
                  }
               }
            }

            if (operation.e()) {
               next = this.queue.poll(this.pollTimeout, TimeUnit.MILLISECONDS);
               if (next != null) {
                  // A successor that a() rejects is not requeued; both operations run
                  // individually, in queue order.
                  if (operation.a(next)) {
                     this.runPairInTransaction(operation, next);
                     continue;
                  }

                  this.executeAndFinish(operation);
                  this.executeAndFinish(next);
                  continue;
               }
            }

            this.executeAndFinish(operation);
         }
      } catch (InterruptedException e) {
          // The worker ends on interruption; finally clears running so a later enqueue starts a
          // new worker for whatever is left in the queue.
          DaoLog.d(Thread.currentThread().getName() + StringDecoder.decodedText(new byte[0],147), e);
      } finally {
         this.running = false;
      }

   }
}
