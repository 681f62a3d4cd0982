/*
 * Ties a file download to one notification slot. showDownloadNotification posts the first
 * notification from a builder, starts a DownFileTask and gives it a listener. The listener's
 * callbacks change that same builder and repost it under notifyId, so each update replaces the one
 * before. After each update the caller's DownLoadListener, if there is one, is told. Use one
 * instance per notifyId, because two downloads sharing an id would overwrite each other's
 * notification.
 */
package com.rc.nutrition365.helper.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.rc.nutrition365.db.downapk.DownloadListener;
import com.rc.nutrition365.service.DownFileTask;

import java.io.File;

/**
 * Downloads a file while one notification shows its progress; when it is done, tapping the
 * notification installs the downloaded package.
 */
public class NotifyUtil1 {

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil1(Context context, int notifyId) {
        this.context = context.getApplicationContext();
        this.notifyId = notifyId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Starts downloading url into dirPath/fileName and posts the progress notification. sound,
     * vibrate and lights apply to the first notification only. versionCode is the version being
     * downloaded and is shown in the finished notification.
     */
    public void showDownloadNotification(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                         String content, boolean sound, boolean vibrate, boolean lights,
                                         String dirPath, String fileName, String url, final int versionCode,
                                         final DownLoadListener listener) {
        // Ongoing stops the user from swiping the notification away while the download runs.
        // Only-alert-once keeps sound and vibration from repeating on each progress update, so the
        // defaults below affect only the first post.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        manager.notify(notifyId, builder.build());

        new DownFileTask(dirPath, fileName, url, new DownloadListener() {
            @Override
            public void onProgress(long start, long maxLen, File file) {
                // Percent of bytes received: 512 of 2048 gives 25. When the length is unknown or
                // zero, the bar stays at 0.
                int percent = maxLen > 0 ? (int) (start * 100 / maxLen) : 0;
                builder.setProgress(100, percent, false).setContentText(percent + "%");
                manager.notify(notifyId, builder.build());
                if (listener != null) {
                    listener.onProgress(start, maxLen, percent, file);
                }
            }

            @Override
            public void onSuccess(File file) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // notifyId also serves as the request code. FLAG_UPDATE_CURRENT makes a pending
                // intent already held under that code take the new file URI.
                PendingIntent installIntent = PendingIntent.getActivity(context, notifyId, install,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The finished notification is no longer ongoing and is removed when tapped.
                // setProgress(0, 0, false) takes the progress bar away, and a tap now opens the
                // package installer for the file.
                builder.setOngoing(false)
                        .setAutoCancel(true)
                        .setProgress(0, 0, false)
                        .setContentText("下载完成(" + versionCode + ")，点击安装")
                        .setContentIntent(installIntent);
                manager.notify(notifyId, builder.build());
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                builder.setOngoing(false)
                        .setAutoCancel(true)
                        .setProgress(0, 0, false)
                        .setContentText("下载失败");
                manager.notify(notifyId, builder.build());
                if (listener != null) {
                    listener.onFailed(throwable);
                }
            }

            // A pause leaves the notification showing the last percent.
            @Override
            public void onPaused() {
            }

            @Override
            public void onCanceled() {
                // Canceling removes the notification entirely, and the caller's listener is not
                // told.
                manager.cancel(notifyId);
            }
        });
    }

    /**
     * Each callback arrives after the notification for the same event has been posted.
     */
    public interface DownLoadListener {

        void onSuccess(File downFile);

        void onFailed(Throwable why);

        /**
         * progress and maxValue in bytes, intprogress in percent.
         */
        void onProgress(long progress, long maxValue, int intprogress, File targetFile);
    }
}
