/*
 * Lazily created singleton holding one UserAccount reference. Each saveAccount call replaces the
 * previous account, and the field stays null until the first call.
 */
package app.config.xml.account;

/** Holds the account the last sign-in gave. */
public class AccountStore {

    public static AccountStore instance;

    public UserAccount account;

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public void saveAccount(UserAccount account) {
        this.account = account;
    }
}
