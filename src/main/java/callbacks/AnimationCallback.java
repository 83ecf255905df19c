/*
 * Single-method callback asking its implementer to show the engine evaluation.
 */
package callbacks;

public interface AnimationCallback {
    void showEngineEvaluation();
}
