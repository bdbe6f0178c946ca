// Stand-in for the ad mediation SDK's error value.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NOT_INITIALIZED = -100, NO_TAG_ID = -200, NO_FILL = -300, NO_ACTIVITY = -400;
    public int errorCode;
    public String externalErrorCode = "";
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
