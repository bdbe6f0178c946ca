package com.config;

import app.config.net.util.loader.ConfigReader;

// The app's config value by key: ConfigReader's text.
public class ConfigManager {
    public static String getValue(String key) {
        return ConfigReader.getInstance().getText(key);
    }

    public static String getConfigValue(String key) {
        return getValue(key);
    }
}
