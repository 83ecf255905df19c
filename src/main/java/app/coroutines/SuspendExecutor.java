/*
 * Runs a SuspendBlock with a continuation and returns its result.
 */
package app.coroutines;

import app.continuations.Continuation;

public interface SuspendExecutor {
   Object execute(SuspendBlock suspendBlock, Continuation continuation);
}
