/*
 * Holds one random UUID, made when the class loads, and hands it out as the session id for the
 * whole process.
 */
package com.xiaomi.onetrack.util;

import java.util.UUID;

/** One session id per process. */
public class SessionUtil {
    private static final SessionUtil INSTANCE = new SessionUtil();
    private final String sessionId = UUID.randomUUID().toString();

    public static SessionUtil getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
