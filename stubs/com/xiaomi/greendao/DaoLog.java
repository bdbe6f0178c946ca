// Stand-in for the shaded greenDAO DaoLog: hands on to the served de.greenrobot greenDAO 2.1.0 DaoLog.
package com.xiaomi.greendao;

public class DaoLog {
    public static void c(String message) {
        de.greenrobot.dao.DaoLog.i(message);
    }

    public static void c(String message, Throwable t) {
        de.greenrobot.dao.DaoLog.i(message, t);
    }

    public static void d(String message, Throwable t) {
        de.greenrobot.dao.DaoLog.w(message, t);
    }
}
