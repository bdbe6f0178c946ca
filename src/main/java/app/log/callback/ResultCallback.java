/*
 * Callback contract reporting success, or an error with status code and message.
 */
package app.log.callback;

public interface ResultCallback {
    void onSuccess();

    void onError(int statusCode, String msg);
}
