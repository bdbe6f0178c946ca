/*
 * Empty interface that declares no methods.
 */
package app.log.callback;

public interface ActivityTracker {
}
