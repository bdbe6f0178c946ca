/*
 * Posts and updates one progress notification per download, keyed by file name, and turns it into
 * a finished notification when the download ends. show() hashes the file name to a notification
 * id, builds either a custom-view or a plain builder, and stores the builder, view and id in
 * per-file maps. updateProgress() and showDone() later look those entries up and repost under the
 * same id, and cancel() drops them. show() must run for a file before updateProgress() does
 * anything for it. The builder and remoteViews fields carry the most recently built objects
 * between calls.
 */
package app.download.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fast.download.R;
import com.qualazo.receiver.FileActionReceiver;

import java.io.File;
import java.util.HashMap;

import app.core.support.text.codec.StringDecoder;
import app.core.support.text.codec.StringDecoder2;

//通知栏工具
public class DownloadNotifier {

    /**
     * Created lazily by getInstance(); the context from the first call is the one every later call
     * uses.
     */
    public static DownloadNotifier instance;

    /**
     * updateProgress, showDone and cancel skip their work when this is null.
     */
    public NotificationManager notificationManager;
    public Context context;
    /**
     * File name to notification id, stored as a decimal string and parsed back with
     * Integer.parseInt before each notify or cancel.
     */
    public HashMap<String, String> notificationIds;
    /**
     * Filled only by showDone() and read back through getFile().
     */
    public HashMap<String, File> files;
    // each file's own builder and custom view (null for the simple view)
    public HashMap<String, NotificationCompat.Builder> builders;
    public HashMap<String, RemoteViews> views;

    public int defaultIcon = com.fast.download.R.drawable.download_ic;

    /**
     * The builder from the latest show() call; notifyType 3 reuses it, and showDone() falls back
     * to it for names it has not seen.
     */
    public NotificationCompat.Builder builder;
    public Notification notification;

    /**
     * Set as a side effect of createRemoteBuilder() and cleared by the plain path in show(), so it
     * always matches the latest builder.
     */
    public RemoteViews remoteViews;

    public DownloadNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 217));
        this.context = context;
        this.notificationIds = new HashMap<>();
        this.files = new HashMap<>();
        this.builders = new HashMap<>();
        this.views = new HashMap<>();
    }

    /**
     * Lazy single instance: the first context wins and later arguments are ignored.
     */
    public static DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotifier(context);
        }
        return instance;
    }

    /**
     * Progress is a percentage against a fixed max of 100, so 40 draws the bar at 40 of 100.
     * Nothing happens if show() never ran for this name.
     */
    public void updateProgress(int progress, String fileName) {
        NotificationCompat.Builder builder = builders.get(fileName);
        RemoteViews remoteViews = views.get(fileName);
        if (notificationManager != null && builder != null) {
            // The custom view gets its own bar, with the expose_opt text hidden while the download
            // runs; the plain view uses the builder's built-in bar and text.
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.notification_progress_bar, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.expose_opt, View.GONE);
                remoteViews.setProgressBar(R.id.notification_progress_bar, 100, progress, false);
            } else {
                builder.setContentText(progress + StringDecoder2.decode(new byte[]{}, 220));
                builder.setProgress(100, progress, false);
                // At 100 or more, the percentage text is replaced by a final message.
                if (progress >= 100) {
                    builder.setContentText(StringDecoder.decode(new byte[]{}, 185));
                }
            }
            // Reposting under the same id replaces the existing notification instead of adding
            // one.
            String notificationId = notificationIds.get(fileName);
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.notify(Integer.parseInt(notificationId), builder.build());
            }
        }
    }

    /**
     * 结束进度条通知，发出一个下载完成的通知
     */
    public void showDone(File file, String fileName) {
        // a file never shown finishes under the default id with the current builder
        boolean own = builders.containsKey(fileName);
        NotificationCompat.Builder builder = own ? builders.get(fileName) : this.builder;
        RemoteViews remoteViews = own ? views.get(fileName) : this.remoteViews;
        // The custom view hides the bar, relabels opt_cancel and shows expose_opt again; the plain
        // view fills its bar to 100 of 100.
        if (notificationManager != null && builder != null) {
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.notification_progress_bar, View.GONE);
                remoteViews.setTextViewText(R.id.opt_cancel, StringDecoder.decode(new byte[]{}, 5));
                remoteViews.setViewVisibility(R.id.expose_opt, View.VISIBLE);
                remoteViews.setProgressBar(R.id.notification_progress_bar, 100, 100, false);
            } else {
                builder.setContentText(StringDecoder2.decode(new byte[]{}, 200));
                builder.setProgress(100, 100, false);
            }

            // Default id used when the name has no stored id; it is replaced by the file's own id
            // when one exists.
            String notificationId = StringDecoder2.decode(new byte[]{}, 156);

            if (notificationIds != null && !TextUtils.isEmpty(fileName) && notificationIds.containsKey(fileName)) {
                notificationId = notificationIds.get(fileName);
            }
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.notify(Integer.parseInt(notificationId), builder.build());
            }

            // The file is remembered only when a builder existed, so getFile() returns null for
            // downloads that never got one.
            this.files.put(fileName, file);
        }
    }

    /**
     * 开启进度条通知
     */
    public void show(String name, String contentText, String fileName,
                     int requestCode, int notifyType) {

        // An empty name can't be hashed into a useful key, so no notification is posted.
        if (TextUtils.isEmpty(fileName)) return;

        // Equal names always give equal ids, so a restarted download reuses its old notification
        // slot. Two names that hash alike would share one slot.
        int id = toNotificationId(fileName);
        //文件名称对应通知栏的id
        notificationIds.put(fileName, String.valueOf(id));

        // type 2 uses the custom remote view, type 3 keeps the current builder
        if (notifyType == 2) {
            // Types 2 and 3 keep remoteViews, from the fresh build or from before; any other type
            // builds the plain view and records no custom view.
            builder = createRemoteBuilder(context, id, name, contentText, fileName, defaultIcon, requestCode);
        } else if (notifyType != 3) {
            remoteViews = null;
            builder = createSimpleBuilder(context, id, name, contentText, fileName, defaultIcon, requestCode);
        }
        builders.put(fileName, builder);
        views.put(fileName, remoteViews);
        notification = builder.build();
        //清除同组通知
        cancelNotification(id);
        //开启通知
        notificationManager.notify(id, notification);
    }

    /**
     * The hash always stays below 2^28, so the masked cast gives a non-negative int. For example,
     * "ab" gives 97, then 97·16+98 = 1650.
     */
    public final int toNotificationId(String fileName) {
        return (int) (0xFFFFFFFFL & ((long) hash(fileName.getBytes())));
    }

    /**
     * The per-file maps are cleared even when no id was stored, but only while the manager is
     * non-null.
     */
    public void cancel(String fileName) {
        //清除通知栏
        if (notificationManager != null) {
            String notificationId = notificationIds.get(fileName);
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.cancel(Integer.parseInt(notificationId));
                notificationIds.remove(fileName);
            }

            files.remove(fileName);
            builders.remove(fileName);
            views.remove(fileName);
        }
    }

    /**
     * The PJW/ELF string hash. Each byte is shifted in four bits at a time. Bits from 28 upward
     * are folded back in at bit 4 and then cleared, which keeps h under 2^28 after every byte. An
     * empty array returns 0.
     */
    public long hash(byte[] data) {
        long h = 0;
        for (int i = 0, len = data.length; i < len; i++) {
            h = (h << 4) + (data[i] & 0xff);
            long g = h & ~0xFFFFFFFL;
            if (g != 0) {
                h ^= g >> 24;
                h ^= g;
            }
        }
        return h;
    }

    public File getFile(String fileName) {
        return files.get(fileName);
    }

    /**
     * 远程视图
     *
     * @return 通知栏样式
     */
    public final NotificationCompat.Builder createRemoteBuilder(Context context, int notificationId,
                                                                String name, String contentText,
                                                                String fileName, int smallIconId, int requestCode) {
        // Replaces the shared remoteViews field as well as returning a builder that uses it;
        // show() then stores the same view for this file.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notify_remote);
        remoteViews.setImageViewResource(R.id.icon, smallIconId);
        remoteViews.setTextViewText(R.id.opt_cancel, name);
        remoteViews.setTextViewText(R.id.expose_opt, contentText);
        Intent optIntent = new Intent(context, FileActionReceiver.class);
        optIntent.setAction(StringDecoder.decode(new byte[]{}, 193));
        optIntent.putExtra(StringDecoder2.decode(new byte[]{}, 210), requestCode);
        optIntent.putExtra(StringDecoder2.decode(new byte[]{}, 129), notificationId);
        optIntent.putExtra(StringDecoder2.decode(new byte[]{}, 61), fileName);
        // Using the notification id as request code gives each file its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is rebuilt.
        PendingIntent mainPendingIntent = PendingIntent.getBroadcast(context, notificationId, optIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On API 26 and up, each notification gets a channel named by its id, with minimum
        // importance and no sound or vibration. Recreating an existing channel id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), name, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(contentText);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        // Ongoing keeps the notification from being swiped away while the download runs;
        // auto-cancel removes it when its content is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(notificationId))
                .setContentTitle(name)
                .setContentText(contentText)
                .setSmallIcon(smallIconId)
                .setWhen(System.currentTimeMillis())
                .setChannelId(String.valueOf(notificationId))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId))
                .setContentIntent(mainPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomContentView(remoteViews)
                .setContent(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(true);
        return builder;
    }

    /**
     * 简单视图
     *
     * @return 通知栏样式
     */
    public final NotificationCompat.Builder createSimpleBuilder(Context context, int notificationId,
                                                                String name, String contentText,
                                                                String fileName, int smallIconId, int requestCode) {

        Intent optIntent = new Intent(context, FileActionReceiver.class);
        optIntent.setAction(StringDecoder.decode(new byte[]{}, 250));
        optIntent.putExtra(StringDecoder.decode(new byte[]{}, 35), requestCode);
        optIntent.putExtra(StringDecoder2.decode(new byte[]{}, 148), notificationId);
        optIntent.putExtra(StringDecoder.decode(new byte[]{}, 246), fileName);
        // Same per-id request code and flags as the custom view, so tapping either view sends the
        // file name and ids to FileActionReceiver.
        PendingIntent mainPendingIntent = PendingIntent.getBroadcast(context, notificationId, optIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), name, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(contentText);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        // Only-alert-once keeps the frequent progress reposts from updateProgress() from sounding
        // or vibrating again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(notificationId))
                .setContentTitle(name)
                .setContentText(contentText)
                .setSmallIcon(smallIconId)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId))
                .setContentIntent(mainPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        return builder;
    }

    /**
     * Called from show() before each new notification is posted under the same id.
     */
    public void cancelNotification(int id) {
        //cancel type notification
        if (notificationManager != null) {
            notificationManager.cancel(id);

            notificationIds.remove(String.valueOf(id));
        }
    }

}
