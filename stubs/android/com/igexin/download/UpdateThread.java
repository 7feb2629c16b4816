package com.igexin.download;

import android.database.Cursor;
import android.os.Process;

/**
 * Small replacement for the Getui SDK's UpdateThread, written from its user (DownloadService):
 * brings the service's in-memory list in step with the rows of Downloads.CONTENT_URI, in _id
 * order: new rows are inserted, changed rows updated, and entries whose row is gone deleted;
 * inserting and updating start the downloads that may start. It goes round again while updates
 * are asked for, then ends, and stops the service when no download is running or waiting.
 */
public class UpdateThread extends Thread {

    private final DownloadService mService;

    public UpdateThread(DownloadService service) {
        super("Download Service");
        mService = service;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean keepService = false;
        for (;;) {
            synchronized (mService) {
                if (mService.mUpdateThread != this) {
                    throw new IllegalStateException("multiple UpdateThreads in DownloadService");
                }
                if (!mService.mUpdateRequested) {
                    mService.mUpdateThread = null;
                    if (!keepService) {
                        mService.stopSelf();
                    }
                    return;
                }
                mService.mUpdateRequested = false;
            }
            boolean networkAvailable = NetworkHelper.isNetworkAvailable(mService);
            boolean networkRoaming = NetworkHelper.isNetworkRoaming(mService);
            long now = System.currentTimeMillis();

            Cursor cursor = mService.getContentResolver().query(Downloads.CONTENT_URI, null, null, null, "_id");
            if (cursor == null) {
                synchronized (mService) {
                    mService.mUpdateThread = null;
                }
                return;
            }
            cursor.moveToFirst();
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int arrayPos = 0;
            boolean isAfterLast = cursor.isAfterLast();
            // Walks the cursor and the list side by side; both are in _id order.
            while (!isAfterLast || arrayPos < mService.downloads.size()) {
                if (isAfterLast) {
                    mService.deleteDownload(arrayPos);
                } else {
                    int id = cursor.getInt(idColumn);
                    if (arrayPos == mService.downloads.size()) {
                        mService.insertDownload(cursor, arrayPos, networkAvailable, networkRoaming, now);
                    } else {
                        int arrayId = ((DownloadInfo) mService.downloads.get(arrayPos)).mId;
                        if (arrayId < id) {
                            mService.deleteDownload(arrayPos);
                            continue;
                        } else if (arrayId == id) {
                            mService.updateDownload(cursor, arrayPos, networkAvailable, networkRoaming, now);
                        } else {
                            mService.insertDownload(cursor, arrayPos, networkAvailable, networkRoaming, now);
                        }
                    }
                    ++arrayPos;
                    cursor.moveToNext();
                    isAfterLast = cursor.isAfterLast();
                }
            }
            cursor.close();

            keepService = false;
            for (int i = 0; i < mService.downloads.size(); i++) {
                DownloadInfo info = (DownloadInfo) mService.downloads.get(i);
                if (info.mHasActiveThread || info.mStatus == Downloads.STATUS_PENDING) {
                    keepService = true;
                }
            }
            mService.mNotifier.updateNotification();
        }
    }
}
