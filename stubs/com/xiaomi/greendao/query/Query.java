// Stand-in for the shaded greenDAO Query: wraps a served de.greenrobot greenDAO 2.1.0 query.
package com.xiaomi.greendao.query;

import java.util.List;

public class Query<T> {
    private final de.greenrobot.dao.query.Query<T> query;

    public Query(de.greenrobot.dao.query.Query<T> query) {
        this.query = query;
    }

    /** forCurrentThread */
    public Query<T> a() {
        return new Query<>(query.forCurrentThread());
    }

    /** list */
    public List<T> b() {
        return query.list();
    }

    /** unique */
    public T f() {
        return query.unique();
    }
}
