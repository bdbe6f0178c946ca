package com.xiaomi.gamecenter.channel.st.qw;

import java.io.IOException;

/**
 * Thrown when a file is not a zip this code can handle (no end of central directory record, or ZIP64).
 */
public class ZipFormatException extends IOException {
    public ZipFormatException(String message) {
        super(message);
    }
}
