package com.xiaomi.gamecenter.channel.st.qw;

/**
 * Thrown when the APK Signing Block or the zip records around it are malformed.
 */
public class SignatureFormatException extends Exception {
    public SignatureFormatException(String message) {
        super(message);
    }
}
