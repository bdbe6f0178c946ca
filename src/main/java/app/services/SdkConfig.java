package app.services;

import java.util.HashMap;

public class SdkConfig {
    public String getAppId() {
        throw null;
    }
    public int getVersion() {
        throw null;
    }
    public void putParams(HashMap<String, String> params) {
        throw null;
    }
}
