package app.services;

public interface ValueCallback2 {
    void onValue(String value);
}
