package com.xiaomi.onetrack.util;

/** The same helpers as HexEncoder, under the name the upload code uses. */
public class IOUtil extends HexEncoder {
}
