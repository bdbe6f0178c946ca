package com.xiaomi.gamecenter.channel.st;

/**
 * Marker that ends the channel trailer in a zip comment: [encrypted id][id length, u16 LE][MAGIC].
 */
public final class MagicConstants {
    public static final byte[] MAGIC = {'#', 'C', 'H', 'N', 'L', 'I', 'D', '#'};
}
