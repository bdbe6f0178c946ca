package sdk.core.common.base.dialog;

import sdk.core.common.base.dialog.listener.AdultVerifiedListener;

/** Holds the listener that the real-name check tells of a verified adult; the start sets it from the service index. */
public class DialogManager {
    public static AdultVerifiedListener verifiedListener;
}
