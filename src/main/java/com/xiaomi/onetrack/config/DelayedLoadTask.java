/*
 * Walks an item array in the given config and schedules a delayed load message on
 * StrategyManager's handler for each key that qualifies. A key qualifies when its new priority is
 * positive and above the one ConfigManager has cached, StrategyManager allows the request, and no
 * load is already flagged for it. The key is then flagged as pending in StrategyManager's shared
 * flag map, so later runs skip it while that flag stays true.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import protect.runtime.strings.codec.impl.StringDecoder;
import protect.runtime.strings.codec.impl.StringDecoder2;

public final class DelayedLoadTask implements Runnable {
    public final JSONObject config;

    public DelayedLoadTask(JSONObject object) {
        this.config = object;
    }

    @Override
    public void run() {
        Logger.info(StringDecoder2.decode(new byte[]{},210), StringDecoder.decode(new byte[]{},177));
        // A missing or non-array field means nothing is scheduled.
        JSONArray items = this.config.optJSONArray(StringDecoder.decode(new byte[]{},10));
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // A null element gets an empty key and is then skipped by the emptiness check.
                String key = item == null ? "" : item.optString(StringDecoder2.decode(new byte[]{},78));
                Logger.info(StringDecoder.decode(new byte[]{},23), StringDecoder2.decode(new byte[]{},149) + key);
                if (!TextUtils.isEmpty(key)) {
                    int newPriority = item == null ? 0 : item.optInt(StringDecoder2.decode(new byte[]{},140));
                    int cachedPriority = ConfigManager.getInstance().getJsonInt(key);
                    boolean canRequest = StrategyManager.shouldRequest(key);
                    boolean isDelayedLoading = false;
                    if (StrategyManager.getFlags().containsKey(key)) {
                        // The stored value is unboxed as a Boolean.
                        isDelayedLoading = (Boolean) StrategyManager.getFlags().get(key);
                    }
                    Logger.info(StringDecoder2.decode(new byte[]{},1), StringDecoder.decode(new byte[]{},27) + cachedPriority + StringDecoder2.decode(new byte[]{},205) + newPriority + StringDecoder.decode(new byte[]{},76) + canRequest + StringDecoder.decode(new byte[]{},87) + isDelayedLoading);
                    // Example: new 3, cached 2, request allowed, no flag means a message is
                    // scheduled; new 2, cached 2 means it is skipped.
                    if (newPriority > 0 && newPriority > cachedPriority && canRequest && !isDelayedLoading) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = key;
                        // Random delay of up to 30 minutes
                        long delay = (long) (Math.random() * 1800000);
                        Logger.info(StringDecoder.decode(new byte[]{},57), StringDecoder2.decode(new byte[]{},175) + delay + StringDecoder.decode(new byte[]{},198));
                        StrategyManager.getHandler().sendMessageDelayed(message, delay);
                        // The flag is set right after queuing, so a later run does not schedule
                        // this key twice.
                        StrategyManager.getFlags().put(key, true);
                    }
                }
            }
        }
    }
}
