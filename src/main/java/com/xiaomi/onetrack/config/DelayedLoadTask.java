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
        JSONArray hostArray = this.config.optJSONArray(StringDecoder.decode(new byte[]{},10));
        if (hostArray != null) {
            for (int i = 0; i < hostArray.length(); i++) {
                JSONObject host = hostArray.optJSONObject(i);
                String hostName = host == null ? "" : host.optString(StringDecoder2.decode(new byte[]{},78));
                Logger.info(StringDecoder.decode(new byte[]{},23), StringDecoder2.decode(new byte[]{},149) + hostName);
                if (!TextUtils.isEmpty(hostName)) {
                    int oneFileLimit = host == null ? 0 : host.optInt(StringDecoder2.decode(new byte[]{},140));
                    int cnt = ConfigManager.getInstance().getJsonInt(hostName);
                    boolean isCanRequest = StrategyManager.shouldRequest(hostName);
                    boolean isDelayedLoading = false;
                    if (StrategyManager.getFlags().containsKey(hostName)) {
                        isDelayedLoading = (Boolean) StrategyManager.getFlags().get(hostName);
                    }
                    Logger.info(StringDecoder2.decode(new byte[]{},1), StringDecoder.decode(new byte[]{},27) + cnt + StringDecoder2.decode(new byte[]{},205) + oneFileLimit + StringDecoder.decode(new byte[]{},76) + isCanRequest + StringDecoder.decode(new byte[]{},87) + isDelayedLoading);
                    if (oneFileLimit > 0 && oneFileLimit > cnt && isCanRequest && !isDelayedLoading) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = hostName;
                        // Random delay of up to 30 minutes
                        long delay = (long) (Math.random() * ((double) 1800000));
                        Logger.info(StringDecoder.decode(new byte[]{},57), StringDecoder2.decode(new byte[]{},175) + delay + StringDecoder.decode(new byte[]{},198));
                        StrategyManager.getHandler().sendMessageDelayed(message, delay);
                        StrategyManager.getFlags().put(hostName, true);
                    }
                }
            }
        }
    }
}
