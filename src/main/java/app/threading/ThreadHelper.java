/*
 * Reports whether the caller runs on the main Looper's thread by comparing thread identities.
 * Construction also builds a four-worker pool from WorkerThreadFactory.
 */
package app.threading;

import android.os.Looper;

import java.util.concurrent.Executors;

public final class ThreadHelper extends androidx.activity.result.Utils {

   public ThreadHelper() {
      Executors.newFixedThreadPool(4, new WorkerThreadFactory());
   }

   private final Object lock = new Object();

   public boolean isMainThread() {
      return Looper.getMainLooper().getThread() == Thread.currentThread();
   }

}
