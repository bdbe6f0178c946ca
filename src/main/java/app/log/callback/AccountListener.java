/*
 * Callback contract for reporting an account level and a registered account.
 */
package app.log.callback;

public interface AccountListener {
    void onAccountLevel(String level);

    void onAccountRegistered(String account);
}
