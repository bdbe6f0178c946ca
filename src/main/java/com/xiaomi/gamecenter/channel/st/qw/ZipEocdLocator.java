/*
 * Locates a zip's end-of-central-directory record by handing the open file straight to
 * EocdLocator.locate and returning its result unchanged.
 */
package com.xiaomi.gamecenter.channel.st.qw;

import com.xiaomi.gamecenter.channel.st.BufferWithOffset;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The name ChannelTrailer uses for {@link EocdLocator}.
 */
public final class ZipEocdLocator {
    public static BufferWithOffset findEndOfCentralDirectory(RandomAccessFile zip) throws IOException {
        return EocdLocator.locate(zip);
    }
}
