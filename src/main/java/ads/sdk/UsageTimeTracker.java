/*
 * Measures foreground time in whole seconds and keeps four totals: the current session, lifetime,
 * today, and time within 24 hours of a stored timestamp. onResume records a start time, and
 * onPause folds the elapsed interval into the totals. Every total except the session one is saved
 * to PrefsStore. The "today" total is added to only when a stored date string matches the current
 * date.
 */
package ads.sdk;

import com.deviceinfo.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.net.util.loader.PrefsStore;
import app.net.net.util.util.StringDecoder;
import app.net.net.util.util.StringDecoder2;

public class UsageTimeTracker {

    /**
     * 0 means timing has not started yet; accumulateTime adds nothing until startTiming sets this.
     */
    public long startTimestamp;
    /**
     * Held only in memory, unlike the other totals, so it starts from 0 for each new tracker.
     */
    public long sessionSeconds;
    public long lifetimeSeconds ;
    public long todaySeconds ;
    public long last24hSeconds ;

    // The totals carry on from those stored by the last session.
    public UsageTimeTracker() {
        lifetimeSeconds = PrefsStore.getLong(StringDecoder2.decode(new byte[]{}, 184), 0L);
        todaySeconds = PrefsStore.getLong(StringDecoder.decode(new byte[]{}, 61), 0L);
        last24hSeconds = PrefsStore.getLong(StringDecoder2.decode(new byte[]{}, 115), 0L);
    }

    public void onResume() {
        startTiming();
    }

    public void onPause() {
        accumulateTime();
    }

    public void onDestroy() {

    }

    public final String getTodayDate() {
        // isToday compares this output as plain text with a stored string, so both must use this
        // pattern and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder2.decode(new byte[]{}, 73), Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public void startTiming() {
        // Interval ends come from DeviceInfo.nowMillis(), while isToday and isWithinLastDay use
        // System.currentTimeMillis().
        startTimestamp = DeviceInfo.nowMillis();
    }

    /**
     * 累加当前会话时间到所有计数器
     */
    public void accumulateTime() {
        if (startTimestamp > 0) {
            // Integer division drops partial seconds. For example, 2,999 ms adds 2 s, and the
            // leftover 999 ms is lost because startTimestamp is reset afterwards.
            long currentSessionSeconds = (DeviceInfo.nowMillis() - startTimestamp) / 1000;

            // startTimestamp is reset even when less than a second has passed, so each later call
            // measures only from this point.
            if (currentSessionSeconds > 0) {
                // 当前会话积累
                sessionSeconds += currentSessionSeconds;

                lifetimeSeconds += currentSessionSeconds;
                PrefsStore.putLong(StringDecoder2.decode(new byte[]{}, 184), lifetimeSeconds);

                // 累加当日积累时间
                if (isToday()) {
                    // Today's total grows only while the stored date equals getTodayDate(); it is
                    // not reset here when the date changes.
                    todaySeconds += currentSessionSeconds;
                    PrefsStore.putLong(StringDecoder.decode(new byte[]{}, 61), todaySeconds);
                }

                // 累加24小时积累时间
                if (isWithinLastDay()) {
                    last24hSeconds += currentSessionSeconds;
                    PrefsStore.putLong(StringDecoder2.decode(new byte[]{}, 115), last24hSeconds);
                }
            }
            // 更新开始时间为当前时间，为下次计算做准备
            startTimestamp = DeviceInfo.nowMillis();
        }
    }


    /**
     * 检查是否为当日
     */
    public boolean isToday() {
        String today = PrefsStore.getString(StringDecoder2.decode(new byte[]{}, 110), "");
        String todayDate = getTodayDate();
        return today.equals(todayDate);
    }

    /**
     * 检查是否是近1天数据
     */
    public boolean isWithinLastDay() {
        long currentTime = System.currentTimeMillis();
        long appInstallTime = PrefsStore.getLong(StringDecoder2.decode(new byte[]{}, 244), 0L);
        long elapsedTime = currentTime - appInstallTime;
        // A missing stored timestamp reads as 0, which makes elapsedTime the whole epoch time and
        // the result false. A stored time in the future also gives false.
        return elapsedTime > 0 && elapsedTime <= 86400000L; // 24小时
    }


}
