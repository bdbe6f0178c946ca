package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.config.base.sdk.api.spi.AdController;
import app.config.base.sdk.api.spi.TypeToken19;
import app.config.net.util.loader.Logger;
import app.core.module.service.registry.ServiceIndex;
import app.internal.common.base.util.report.StatsReporter;
import app.modules.base.common.service.api.LifecycleService;
import app.modules.base.common.service.api.StartupService;
import app.modules.common.base.service.lifecycle.AppLifecycleService;

/** Service index of the app's modules: each @ServiceImpl class under its service interface, tag 0. */
public final class ModuleRegistry implements ServiceIndex {
    private static final HashMap<Class, SparseArray<Object>> SERVICES = new HashMap<>();

    static {
        put(StartupService.class, "app.startup.StartupServiceImpl");
        put(AppLifecycleService.class, "app.modules.lifecycle.impl.AppLifecycleImpl");
        put(StatsReporter.class, "app.internal.util.AnalyticsServiceImpl");
        put(LifecycleService.class, "app.services.LifecycleServiceImpl");
        put(AdController.class, "app.config.xml.parsing.LifecycleDelegate");
        put(TypeToken19.class, "app.core.cache.service.PlaceholderService");
    }

    private static void put(Class service, String implName) {
        try {
            SparseArray<Object> sparseArray = new SparseArray<>();
            sparseArray.put(0, Class.forName(implName).newInstance());
            SERVICES.put(service, sparseArray);
        } catch (ReflectiveOperationException | LinkageError e) {
            Logger.debug("ModuleRegistry", "service not loaded: " + implName, e);
        }
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return SERVICES;
    }
}
