package ads.core;

public interface ConsentListener {

    void onAccept();

    void onDismiss();
}
