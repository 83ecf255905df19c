/*
 * One deferred action; subclasses put the work in execute.
 */
package listeners;

public abstract class ActionTask {
    public abstract void execute();
}
