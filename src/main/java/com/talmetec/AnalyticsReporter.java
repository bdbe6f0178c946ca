/*
 * Adapts the PlatformSdk hooks to Umeng analytics. Payment calls pass straight to UMGameAgent. The
 * map-taking event call picks an sid from the event name, copies the caller's parameters, appends
 * device fields and sends the map produced by AnalyticsHelper.convertParams through
 * MobclickAgent.onEventObject. Lifecycle hooks and the two simpler event overloads are empty, so
 * they report nothing.
 */
package com.talmetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecoder2;
import app.config.net.util.loader.Logger;
import ads.sdk.PlatformSdk;

public class AnalyticsReporter extends PlatformSdk {
	private static final String eventTag = null;
	@Override
	public boolean init(Context context) {
	    // Logs, then hands the context to AnalyticsHelper, and returns true whenever that call
	    // does not throw.
	    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 142));
		app.config.analytics.report.AnalyticsHelper.initialize(context);
		return true;
	}
	
	@Override
	public void onCreate(Activity activity) {
	}
	
	@Override
	public void onResume(Activity activity) {
	}
	
	@Override
	public void onPause(Activity activity) {
	}
	
	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void pay(double coin, double platformCoin, int coinAmount) {
		// Both pay overloads forward their arguments unchanged to UMGameAgent.
		UMGameAgent.pay(coin, platformCoin, coinAmount);
	}
	
	@Override
	public void pay(double coin, String currencyType, int coinAmount, double currencyAmount, int goodsType) {
		UMGameAgent.pay(coin, currencyType, coinAmount, currencyAmount, goodsType);
	}

	@Override
	public void event(Context c, String eventName) {
		
	}

	@Override
	public void event(Context c, String eventName, String eventLabel) {
		
	}

	@Override
	public void event(Context c, String eventName, HashMap<String, String> eventParams) {
		// eventName and eventParams must be non-null, because equals and keySet are called on them
		// directly.
		Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 143) + eventName);
		
		HashMap<String, Object> eventData = new HashMap<String, Object>();
		String sid = "";
		// Only six event names give a non-empty sid, and two of these branches produce the same
		// value. Any other name leaves sid empty, so the event is sent under its own name.
		if (eventName.equals(StringDecoder2.decode(new byte[]{}, 209))) {
			sid = StringDecoder2.decode(new byte[]{}, 86);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 202))) {
			sid = StringDecoder2.decode(new byte[]{}, 63);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 192))) {
			sid = StringDecoder2.decode(new byte[]{}, 161);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 201))) {
			sid = StringDecoder.decode(new byte[]{}, 127);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 193))) {
			sid = StringDecoder.decode(new byte[]{}, 186);
		} else if (eventName.equals(StringDecoder2.decode(new byte[]{}, 240))) {
			sid = StringDecoder2.decode(new byte[]{}, 161);
		}

		for (String key : eventParams.keySet()) {
			if (StringDecoder.decode(new byte[]{}, 190).equals(key)) {
				continue;
			}
			String value = eventParams.get(key);
			// When the key contains a given substring, the value is sent as an Integer if it
			// parses. For example, "42" becomes 42, while "4a" makes Integer.valueOf throw and
			// stays a string. Empty values skip parsing.
			if (key.contains(StringDecoder.decode(new byte[]{}, 91)) && !TextUtils.isEmpty(value)) {
				try {
					eventData.put(key, Integer.valueOf(value));
				} catch (Exception e) {
					eventData.put(key, value);
				}
			} else {
				eventData.put(key, value);
			}
		}
		// Device fields are put after the caller's parameters, so they overwrite any caller entry
		// under the same key.
		eventData.put(StringDecoder2.decode(new byte[]{}, 226), DeviceInfo.getPackageSignature());
		eventData.put(StringDecoder.decode(new byte[]{}, 154), DeviceInfo.getDeviceKey());
		eventData.put(StringDecoder2.decode(new byte[]{}, 22), DeviceInfo.getHashedDeviceIdFallback());
		// Model and account are added only when non-empty.
		if (!TextUtils.isEmpty(DeviceInfo.getDeviceModel())) {
			eventData.put(StringDecoder2.decode(new byte[]{}, 44), DeviceInfo.getDeviceModel());
		}
		if (!TextUtils.isEmpty(DeviceInfo.getStoredAccount())) {
			eventData.put(StringDecoder.decode(new byte[]{}, 153), DeviceInfo.getStoredAccount());
		}
		Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 43) + eventName + StringDecoder2.decode(new byte[]{}, 26) + sid + StringDecoder2.decode(new byte[]{}, 49) + eventData.toString());
		HashMap sdkParams = app.config.analytics.report.AnalyticsHelper.convertParams(eventData);
		
		if(sid.length() > 0) {
			// For three specific event names, an extra event is sent first. Its id joins a prefix,
			// one parameter value, a separator and sid, and a missing parameter concatenates as
			// the text null.
			if(eventName.equals(StringDecoder.decode(new byte[]{}, 219)) || eventName.equals(StringDecoder.decode(new byte[]{}, 104)) || eventName.equals(StringDecoder2.decode(new byte[]{}, 68))) {
				MobclickAgent.onEventObject(c,StringDecoder2.decode(new byte[]{}, 160) + eventParams.get(StringDecoder.decode(new byte[]{}, 133)) + StringDecoder2.decode(new byte[]{}, 138) + sid, sdkParams);
			}
			String key = eventParams.get(StringDecoder.decode(new byte[]{}, 249));
			String category;
			// Category is a fixed string when sid contains that same separator; otherwise it is a
			// caller parameter.
			if(sid.contains(StringDecoder2.decode(new byte[]{}, 138))) {
				category = StringDecoder2.decode(new byte[]{}, 27);
			} else {
				category = key;
			}
			String action = eventParams.get(StringDecoder2.decode(new byte[]{}, 5));

			// The main id joins action, category and sid, so sid events are never sent under
			// eventName itself.
			MobclickAgent.onEventObject(c, StringDecoder2.decode(new byte[]{}, 174) + action + StringDecoder.decode(new byte[]{}, 23) + category + StringDecoder.decode(new byte[]{}, 175) + sid, sdkParams);
		} else {
			MobclickAgent.onEventObject(c, eventName, sdkParams);
		}
	}
}
