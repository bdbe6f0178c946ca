package app.config.net.util.registry;

import android.util.SparseArray;

import java.util.HashMap;

/** A service index under the name the component index gives it: service interface, then tag, then instance. */
public interface ComponentProvider {
    HashMap<Class, SparseArray<Object>> getServices();
}
