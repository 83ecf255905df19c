package app.threading;

/**
 * Guard class to check if a call has happened on the main thread.
 */
public final class MainThreadGuard extends androidx.activity.result.Utils {

   /**
    * Singleton instance of the guard class.
    */
   private static volatile MainThreadGuard instance = null;

   private ThreadHelper threadHelper;

   private MainThreadGuard() {
      threadHelper = new ThreadHelper();
   }

   /**
    * Get the instance of the guard class.
    */
   public static MainThreadGuard getInstance() {
      // Fast path without locking. The field is volatile, so a published instance is seen fully
      // built.
      if (instance != null) {
         return instance;
      }
      // Checked again under the lock so concurrent first calls create only one instance.
      synchronized (MainThreadGuard.class) {
         if (instance == null) {
            instance = new MainThreadGuard();
         }
      }
      return instance;
   }

   /**
    * Check if the call has happened on the main thread.
    */
   public boolean isMainThread() {
      return threadHelper.isMainThread();
   }
}
