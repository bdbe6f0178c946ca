package com.xiaomi.gamecenter.channel.st.qw;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian views on parts of a byte buffer, sharing its content.
 */
public final class ByteBufferSlices {

    /**
     * @return the bytes from start (inclusive) to end (exclusive) of source; source is left as it is
     */
    public static ByteBuffer slice(ByteBuffer source, int start, int end) {
        ByteBuffer view = source.duplicate();
        ((Buffer) view).limit(end);
        ((Buffer) view).position(start);
        return view.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * @return the next size bytes of source, whose position moves past them
     */
    public static ByteBuffer slice(ByteBuffer source, int size) {
        int start = source.position();
        ByteBuffer result = slice(source, start, start + size);
        ((Buffer) source).position(start + size);
        return result;
    }
}
