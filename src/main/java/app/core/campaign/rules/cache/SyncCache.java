package app.core.campaign.rules.cache;

// Takes the requests for a fresh copy of the campaign rules; the caller is told when one is taken.
public class SyncCache {
    private static final SyncCache instance = new SyncCache();
    public int requests;
    public boolean firstTime;

    public static SyncCache getInstance() {
        return instance;
    }

    public synchronized void performSync(boolean firstTime, Callback callback) {
        this.firstTime = firstTime;
        requests++;
        if (callback != null) {
            callback.invoke();
        }
    }
}
