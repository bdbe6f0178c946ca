/*
 * Device helper that returns the identifier cached by the d singleton and checks whether two
 * looked-up values are both present.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.l;

import app.runtime.support.text.decode.StringDecoder;
import app.runtime.support.text.decode.StringDecoder2;

public class c extends a {
    public static final String a = null;
    public static final String b = null;

    @Override
    public String a(Context context) {
        return d.b(context).a();
    }

    public static boolean a() {
        // True only when both lookups return non-empty strings. A null or empty result from either
        // gives false.
        return !TextUtils.isEmpty(l.a(StringDecoder.decodedText(new byte[]{}, 59))) &&
               !TextUtils.isEmpty(l.a(StringDecoder2.decodedText(new byte[]{}, 22)));
    }
}
