/*
 * Forwards analytics events to the ReportManager singleton, and leaves every lifecycle and payment
 * hook of PlatformSdk empty, with init always returning true. The id-only and label overloads both
 * funnel into the map overload, the single path that reaches ReportManager.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import ads.sdk.PlatformSdk;
import app.analytics.schedule.ReportManager;

public class AnalyticsEventTracker extends PlatformSdk {

	@Override
	public void event(Context context, String eventId, String eventLabel) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// A null or empty label sends an empty map; otherwise the map has one entry keyed by
			// the event id.
			if(! TextUtils.isEmpty(eventLabel)){
				map.put(eventId, eventLabel);
			}
			event(context, eventId, map);
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}

	@Override
	public void event(Context context, String eventId,
			HashMap<String, String> map) {
		ReportManager.getInstance().onEvent(eventId, map);
	}

	@Override
	public void event(Context context, String eventId) {
		// Passing "" means the map sent to ReportManager is empty.
		event(context, eventId, "");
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
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void pay(double cash, double coin, int gift) {
	}

	@Override
	public void pay(double cash, String id, int count, double price, int gift) {
	}

	@Override
	public boolean init(Context context) {
		return true; 
	}
}
