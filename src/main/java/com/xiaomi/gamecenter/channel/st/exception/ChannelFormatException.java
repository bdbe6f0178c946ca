package com.xiaomi.gamecenter.channel.st.exception;

/**
 * Thrown when an APK has no readable APK Signing Block or its ID-value pairs are malformed.
 */
public class ChannelFormatException extends Exception {
    public ChannelFormatException(String message) {
        super(message);
    }
}
