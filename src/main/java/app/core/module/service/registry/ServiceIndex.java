package app.core.module.service.registry;

import android.util.SparseArray;

import java.util.HashMap;

/** A service index: service interface, then tag, then the implementing instance. */
public interface ServiceIndex {
    HashMap<Class, SparseArray<Object>> getServices();
}
