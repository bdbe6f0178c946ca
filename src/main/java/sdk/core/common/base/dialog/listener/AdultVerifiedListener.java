package sdk.core.common.base.dialog.listener;

/** Told when the device's real-name check finds an adult player. */
public interface AdultVerifiedListener {
    void onVerified();
}
