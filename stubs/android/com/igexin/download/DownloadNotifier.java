package com.igexin.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Small replacement for the Getui SDK's DownloadNotifier, written from its users
 * (DownloadService, UpdateThread): once a download whose visibility asks for it has finished,
 * one notification says so, named after the row's hint or file.
 */
public class DownloadNotifier {

    private final DownloadService mService;
    private final NotificationManager mNotificationManager;

    public DownloadNotifier(DownloadService service) {
        mService = service;
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void updateNotification() {
        for (int i = 0; i < mService.downloads.size(); i++) {
            DownloadInfo info = (DownloadInfo) mService.downloads.get(i);
            if (info.mNotice || !mService.hasCompletionNotification(i)) {
                continue;
            }
            info.mNotice = true;
            String title = !TextUtils.isEmpty(info.mHint) ? info.mHint : (info.mFileName != null ? new File(info.mFileName).getName() : info.mUri);
            boolean success = Downloads.isStatusSuccess(info.mStatus);
            Notification notification = new Notification.Builder(mService)
                    .setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                    .setContentTitle(title)
                    .setContentText(success ? "下载完成" : "下载失败")
                    .setAutoCancel(true)
                    .getNotification();
            mNotificationManager.notify(info.mId, notification);
        }
    }
}
