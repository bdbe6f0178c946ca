package ads.mediation.base;

import ads.mediation.sdk.framework.config.hooks.AdGate;
import ads.mediation.sdk.framework.config.hooks.LoadHook;
import ads.mediation.sdk.framework.config.hooks.StartupHook;

// Hooks the program may set: run at start, gate ad slots, run before an ad source loads.
public class ConfigValues {
    public static StartupHook startupHook;
    public static AdGate adGate;
    public static LoadHook loadHook;
}
