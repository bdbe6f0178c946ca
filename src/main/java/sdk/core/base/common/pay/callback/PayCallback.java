package sdk.core.base.common.pay.callback;

// The pay flow's running total of this month's payments, in cents.
public interface PayCallback {
    int getAmount();

    void recordCount(int amount);
}
