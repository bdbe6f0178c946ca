/*
 * A plain callback that ConfigValues keeps, to be run when the program starts.
 */
package ads.mediation.sdk.framework.config.hooks;

public interface StartupHook {
    void run();
}
