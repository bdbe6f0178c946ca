package ad.sdk.core.image.executor;

// A task for ad.sdk.core.BackgroundExecutor.
public interface BackgroundTask extends Runnable {
}
