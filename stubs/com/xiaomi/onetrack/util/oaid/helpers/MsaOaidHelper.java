// Stand-in for the MSA (vendor OAID SDK) helper: no vendor OAID service is reachable, so there is no id.
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;

public class MsaOaidHelper {
    public String getOaid(Context context) {
        return "";
    }
}
