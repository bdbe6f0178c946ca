// Stand-in for the shaded greenDAO AsyncOperationListener.
package com.xiaomi.greendao.async;

public interface a {
    void a(AsyncOperation operation);
}
