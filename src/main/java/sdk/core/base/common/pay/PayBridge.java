package sdk.core.base.common.pay;

import sdk.core.base.common.pay.callback.PayCallback;

// Where the pay flow hands the minors' pay limit its running total.
public class PayBridge {
    public static PayCallback payCallback;
}
