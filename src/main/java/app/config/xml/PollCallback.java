/*
 * Single-method listener that PollTask invokes once, after it has stopped itself.
 */
package app.config.xml;

public interface PollCallback {
    void onCheck();
}
