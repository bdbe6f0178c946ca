/*
 * Loads a class by name through reflection, creates one instance of it and calls one of its
 * Context-taking methods to get an identifier. The lookup runs once, in the constructor of a
 * lazily created singleton. The result is persisted through an i store so later runs reuse it, and
 * a() returns the cached value.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.i;

import java.lang.reflect.Method;

import app.runtime.support.text.decode.StringDecoder;
import app.runtime.support.text.decode.StringDecoder2;

public class d {
    public static final String f = null;
    public static final String h = null;
    public static final String i = null;
    public static final String j = null;

    public Method c;
    public Object a;
    public Class<?> b;
    public String e;
    public i d;
    public static volatile d g;

    /**
     * If loading or instantiation fails, b and a stay null and later steps fall back instead of
     * throwing.
     */
    public d(Context context) {
        String className = StringDecoder2.decodedText(new byte[]{}, 44);
        try {
            this.b = Class.forName(className);
            this.a = this.b.newInstance();
        } catch (Exception ex) {
            // ignored
        }
        // When b is null, getMethod throws a NullPointerException that the helper catches, which
        // leaves c null.
        this.c = a(this.b, StringDecoder2.decodedText(new byte[]{}, 143), Context.class);
        this.e = a(context);
    }

    private Method a(Class<?> cls, String methodName, Class<?>... params) {
        Method method = null;
        try {
            method = cls.getMethod(methodName, params);
        } catch (Exception ex) {
            // ignored
        }
        return method;
    }

    public static d b(Context context) {
        // Double-checked locking on the volatile g. Only the first caller's context is used to
        // build the instance.
        if (g == null) {
            synchronized (d.class) {
                if (g == null) {
                    g = new d(context);
                }
            }
        }
        return g;
    }

    private i c(Context context) {
        // Built lazily with the application context, so the store holds no reference to an
        // activity.
        if (this.d == null) {
            this.d = new i(context.getApplicationContext(),
                    StringDecoder.decodedText(new byte[]{}, 9));
        }
        return this.d;
    }

    // Reads the stored id; on first use obtains it via reflection and stores it.
    private String a(Context context) {
        if (context == null) {
            return null;
        }
        String savedId = c(context).a(
                StringDecoder2.decodedText(new byte[]{}, 89), (String) null);
        // Null means nothing is stored yet. The fallback strings returned by the reflective call
        // are stored as well, so a failed lookup is not retried on later starts.
        if (savedId == null) {
            savedId = a(context, this.c);
            c(context).b(StringDecoder.decodedText(new byte[]{}, 107), savedId);
        }
        // A stored value equal to this decoded string is reported to callers as null.
        if (TextUtils.equals(savedId, StringDecoder2.decodedText(new byte[]{}, 253))) {
            savedId = null;
        }
        return savedId;
    }

    private String a(Context context, Method method) {
        Object result;
        if (this.a == null || method == null) {
            // Fallback used when the class or the method could not be resolved.
            return StringDecoder2.decodedText(new byte[]{}, 204);
        }
        try {
            result = method.invoke(this.a, context);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Exception ex) {
            MLog.e(StringDecoder.decodedText(new byte[]{}, 40),
                    StringDecoder.decodedText(new byte[]{}, 111), ex);
        }
        // Reached when the method returns something other than a String, including null, or when
        // the call throws.
        return StringDecoder2.decodedText(new byte[]{}, 216);
    }

    public String a() {
        return this.e;
    }
}
