/*
 * Builds the service lookup table once, when the class loads, pairing each service interface with
 * one implementation instance. getServices hands out that same static map, so every caller shares
 * those instances.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.config.base.sdk.api.spi.PayLifecycleService;
import app.config.base.sdk.api.spi.PlaceholderServiceApi;
import app.config.xml.parsing.LifecycleDelegate;
import app.core.cache.service.PlaceholderService;
import app.core.module.service.registry.ServiceIndex;
import app.internal.common.base.util.report.StatsReporter;
import app.internal.util.AnalyticsServiceImpl;
import app.modules.base.common.service.api.LifecycleService;
import app.modules.base.common.service.api.StartupService;
import app.modules.common.base.service.lifecycle.AppLifecycleService;
import app.modules.lifecycle.impl.AppLifecycleImpl;
import app.services.LifecycleServiceImpl;
import app.startup.StartupServiceImpl;

/** Service index of the app's modules: each @ServiceImpl class under its service interface, tag 0. */
public final class ModuleRegistry implements ServiceIndex {
    /**
     * Keyed by interface; each SparseArray holds implementations by tag, and here each holds only
     * tag 0.
     */
    private static final HashMap<Class, SparseArray<Object>> SERVICES = new HashMap<>();

    static {
        put(StartupService.class, new StartupServiceImpl());
        put(AppLifecycleService.class, new AppLifecycleImpl());
        put(StatsReporter.class, new AnalyticsServiceImpl());
        put(LifecycleService.class, new LifecycleServiceImpl());
        put(PayLifecycleService.class, new LifecycleDelegate());
        put(PlaceholderServiceApi.class, new PlaceholderService());
    }

    /**
     * Each call creates a fresh SparseArray, so registering the same interface again replaces its
     * entry instead of adding a second tag.
     */
    private static void put(Class service, Object impl) {
        SparseArray<Object> sparseArray = new SparseArray<>();
        sparseArray.put(0, impl);
        SERVICES.put(service, sparseArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return SERVICES;
    }
}
