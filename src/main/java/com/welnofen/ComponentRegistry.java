/*
 * Supplies a fixed service table built once at class load, mapping ReportService to a SparseArray
 * that holds one ReportServiceImpl at index 0.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.config.net.util.registry.ComponentProvider;
import app.config.net.util.registry.model.ReportService;
import app.idcard.ReportServiceImpl;

public final class ComponentRegistry implements ComponentProvider {

    private static final HashMap<Class, SparseArray<Object>> classRegistry = new HashMap<>();

    static {
        SparseArray<Object> components = new SparseArray<>();
        components.put(0, new ReportServiceImpl());
        classRegistry.put(ReportService.class, components);

    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        // Returns the shared static map itself, so any caller's changes are seen by all later
        // callers.
        return classRegistry;
    }
}
