/*
 * Receives state broadcasts and only logs them: for either of two accepted actions it picks one of
 * two fixed labels, depending on whether the action equals a third constant, logs that label at
 * debug level, and ignores all other actions.
 */
package com.xiaomi.onetrack.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.Logger;

import app.guard.strings.codec.text.StringDecoder;
import app.guard.strings.codec.text.StringDecoder2;

public final class StateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(StringDecoder.decode(new byte[]{}, 111))
                || action.equals(StringDecoder2.decode(new byte[]{}, 145))) {
            String event = action.equals(StringDecoder.decode(new byte[]{}, 211))
                    ? StringDecoder.decode(new byte[]{}, 208)
                    : StringDecoder.decode(new byte[]{}, 187);
            Logger.d(StringDecoder.decode(new byte[]{}, 25), event);
        }
    }
}
