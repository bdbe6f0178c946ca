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
		long now = SystemClock.elapsedRealtime();
		if(syncElapsedTime == 0L) {
			return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + now);
		}   else
		{
			return new Date((now - syncElapsedTime) + syncWallTime);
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
				for(String server : TimeSync.getServers(TimeSync.this)) {
					if(!client.requestTime(server, 30000)) {
						continue;
					}
					long ntpNow = client.getNtpTime() + SystemClock.elapsedRealtime();
					long elapsedAtSync = client.getElapsedAtSync();
					long seconds = (ntpNow - elapsedAtSync) / 1000L;

					Logger.debugMessage(TAG, StringCipher.decode(new byte[]{}, 153) + seconds);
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

	public static long setSyncElapsedTime(TimeSync timeSync, long elapsedTime) {
		timeSync.syncElapsedTime = elapsedTime;
		return elapsedTime;
	}

	public static long setSyncWallTime(TimeSync timeSync, long wallTime) {
		timeSync.syncWallTime = wallTime;
		return wallTime;
	}
}
