package com.igexin.download;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Small replacement for the Getui SDK's DownloadObserver, written from its user
 * (DownloadService): any change under Downloads.CONTENT_URI makes the service look at its rows
 * again.
 */
public class DownloadObserver extends ContentObserver {

    private final DownloadService mService;

    DownloadObserver(DownloadService service) {
        super(new Handler());
        mService = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        mService.startDownloadThread();
    }
}
