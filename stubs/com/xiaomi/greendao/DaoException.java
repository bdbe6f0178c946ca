// Stand-in for the shaded greenDAO DaoException: the served de.greenrobot greenDAO 2.1.0 exception.
package com.xiaomi.greendao;

public class DaoException extends de.greenrobot.dao.DaoException {
    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
