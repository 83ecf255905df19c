/*
 * Wraps a two-argument function as AbstractSuspendWrapper's run step and passes it the collector
 * scope and the continuation. The block's own return value is dropped, so callers see only the
 * suspension marker or the shared EmptyResult.
 */
package app.coroutines;

import app.collectors.CheckedCollector;
import app.continuations.Continuation;
import app.functions.BinaryFunction;
import app.intrinsics.SuspendMarker;
import app.results.EmptyResult;

final class SuspendWrapper extends AbstractSuspendWrapper {

   private final BinaryFunction block;

   public SuspendWrapper(BinaryFunction block) {
      this.block = block;
   }

   @Override
   public final Object run(CheckedCollector scope, Continuation continuation) {
      Object res;
      // pass the suspension marker through, otherwise report completion
      if ((res = this.block.invoke(scope, continuation)) != SuspendMarker.COROUTINE_SUSPENDED) {
         return EmptyResult.INSTANCE;
      }
      return res;
   }
}
