package com.xiaomi.onetrack.api;

/** Takes back each event that the file spool kept. */
public interface UploadListener {
    void upload(String eventName, String data);
}
