package ads.core;

public interface ConsentListener {

    void onAccept();

    void onDismiss();

    // The consent screen calls this once consent is granted: it is the accept.
    default void onExit() {
        onAccept();
    }
}
