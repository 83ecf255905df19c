/*
 * Empty interface with no methods; implementing classes take on nothing through it.
 */
package callbacks;

public interface EngineCallbacks {
}
