/*
 * Callback that hands one String to its implementer through onValue.
 */
package app.services;

public interface ValueCallback {
    void onValue(String value);
}
