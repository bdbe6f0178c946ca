/*
 * A plain callback that ConfigValues keeps, to be run before an ad source loads.
 */
package ads.mediation.sdk.framework.config.hooks;

public interface LoadHook {
    void run();
}
