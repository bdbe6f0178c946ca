// Stand-in for the page ad-inspection library: it cannot inspect pages here, so it finds no ad.
package com.dqktkj;

public class AdInspector {
    public static boolean hasAd(String url) {
        return false;
    }
}
