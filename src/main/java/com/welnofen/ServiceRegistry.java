/*
 * Holds a registry, filled once when the class loads, that maps a service interface to
 * implementations keyed by int, and hands it out through ServiceIndex.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.module.service.registry.ServiceIndex;
import sdk.core.common.base.dialog.listener.AdultVerifiedListener;
import app.service.PrivacyServiceImpl;

public final class ServiceRegistry implements ServiceIndex {
    private static final HashMap<Class, SparseArray<Object>> SERVICES = new HashMap<>();

    static {
        SparseArray<Object> sparseArray = new SparseArray<>();
        // Key 0 holds the only implementation registered for AdultVerifiedListener.
        sparseArray.put(0, new PrivacyServiceImpl());
        SERVICES.put(AdultVerifiedListener.class, sparseArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        // Returns the shared map itself, so every later caller sees any change a caller makes.
        return SERVICES;
    }
}
