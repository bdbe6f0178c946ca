/*
 * Reports an outcome: onSuccess, or onFailure with a numeric code and a message.
 */
package app.config.base.sdk.api.callback.listener;

public interface ResultListener {
    void onSuccess();

    void onFailure(int code, String message);
}
