/*
 * Single-method callback through which a caller is handed an SdkConfig result.
 */
package app.services;

public interface ResultCallback {
    void onResult(SdkConfig result);
}
