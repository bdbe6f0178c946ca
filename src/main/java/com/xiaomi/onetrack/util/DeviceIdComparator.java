package com.xiaomi.onetrack.util;

import java.util.Comparator;

/** Orders device ids so that their hash list comes out the same on every call. */
public class DeviceIdComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
