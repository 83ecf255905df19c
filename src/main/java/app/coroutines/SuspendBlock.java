/*
 * Callback shape that takes a value and a continuation and returns an object.
 */
package app.coroutines;

import app.continuations.Continuation;

public interface SuspendBlock {
   Object invoke(Object obj, Continuation continuation);
}
