package app.prefs;

import app.config.net.util.loader.ConfigReader;

// Another name of app.config.net.util.loader.ConfigReader (config text by key).
public class PrefsHelper extends ConfigReader {
}
