package app.config.net.util.loader;

import android.os.SystemClock;
import ad.sdk.core.BackgroundExecutor;
import app.protect.strings.codec.impl.StringCipher;

import java.util.Date;

public class TimeSync {
	public static String TAG = "DNTimeUtils";
	public static TimeSync instance;
	public String servers[] = {};
	public volatile long syncElapsedTime;
	public volatile long syncWallTime;
	public boolean synced = false;

	public static TimeSync getInstance() {
		if(instance == null) {
			instance = new TimeSync();
		}
		return instance;
	}

	public long getElapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	// Before the first sync this is the device clock; afterwards the synced time advanced by the elapsed time since then
	public Date getCurrentDate() {
		long l = SystemClock.elapsedRealtime();
		if(syncElapsedTime == 0L) {
			return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + l);
		}   else
		{
			return new Date((l - syncElapsedTime) + syncWallTime);
		}
	}

	public Date getServerDate() {
		return getCurrentDate();
	}

	public void sync() {
		BackgroundExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				NtpClient client = new NtpClient();
				// Stops at the first server that answers
				for(String s : TimeSync.getServers(TimeSync.this)) {
					if(!client.requestTime(s, 30000)) {
						continue;
					}
					long l1 = client.getNtpTime() + SystemClock.elapsedRealtime();
					long l = client.getElapsedAtSync();
					long i = (l1 - l) / 1000L;

					Logger.debugMessage(TAG, StringCipher.decode(new byte[]{}, 153) + i);
					// Wall time first: getCurrentDate takes a set elapsed mark as the sign that both are set
					TimeSync.setSyncWallTime(TimeSync.this, System.currentTimeMillis() + client.getClockOffset());
					TimeSync.setSyncElapsedTime(TimeSync.this, SystemClock.elapsedRealtime());
					synced = true;
					break;
				}
			}

		});
	}

	public static String[] getServers(TimeSync timeSync) {
		return timeSync.servers;
	}

	public static long setSyncElapsedTime(TimeSync timeSync, long l) {
		timeSync.syncElapsedTime = l;
		return l;
	}

	public static long setSyncWallTime(TimeSync timeSync, long l) {
		timeSync.syncWallTime = l;
		return l;
	}
}
