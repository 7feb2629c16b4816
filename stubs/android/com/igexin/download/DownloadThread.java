package com.igexin.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small replacement for the Getui SDK's DownloadThread, written from its user (DownloadService):
 * fetches one row's URL over HttpURLConnection into its file and writes the outcome to the row:
 * 200 with the file, its size and type, the server's error status, or 495 when the network or
 * the file failed. While it runs it writes the bytes done about once a second. A row cancelled
 * meanwhile (status 490) stops it and loses its file; a row paused by its control stops it as
 * 193, to start again from the beginning.
 */
public class DownloadThread extends Thread {

    private final DownloadService mService;
    private final DownloadInfo mInfo;

    public DownloadThread(DownloadService service, DownloadInfo info) {
        mService = service;
        mInfo = info;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int finalStatus = Downloads.STATUS_UNKNOWN_ERROR;
        File file = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(mInfo.mUri).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (mInfo.mCookies != null) {
                connection.setRequestProperty("Cookie", mInfo.mCookies);
            }
            if (mInfo.mReferer != null) {
                connection.setRequestProperty("Referer", mInfo.mReferer);
            }
            if (mInfo.mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mInfo.mUserAgent);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                finalStatus = (responseCode >= 400 && responseCode < 600) ? responseCode : Downloads.STATUS_UNHANDLED_HTTP_CODE;
            } else {
                file = chooseFile();
                file.getParentFile().mkdirs();
                mInfo.mFileName = file.getAbsolutePath();
                mInfo.mTotalBytes = connection.getContentLength();
                if (mInfo.mMimeType == null) {
                    mInfo.mMimeType = connection.getContentType();
                }
                mInfo.mETag = connection.getHeaderField("ETag");
                mInfo.mCurrentBytes = 0;

                in = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long lastProgress = System.currentTimeMillis();
                int n;
                finalStatus = Downloads.STATUS_SUCCESS;
                while ((n = in.read(buffer)) != -1) {
                    if (mInfo.mStatus == Downloads.STATUS_CANCELED) {
                        finalStatus = Downloads.STATUS_CANCELED;
                        break;
                    }
                    if (mInfo.mControl == Downloads.CONTROL_PAUSED) {
                        finalStatus = Downloads.STATUS_RUNNING_PAUSED;
                        break;
                    }
                    out.write(buffer, 0, n);
                    mInfo.mCurrentBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress > 1000) {
                        lastProgress = now;
                        ContentValues values = new ContentValues();
                        values.put("current_bytes", Integer.valueOf(mInfo.mCurrentBytes));
                        values.put("total_bytes", Integer.valueOf(mInfo.mTotalBytes));
                        values.put("_data", mInfo.mFileName);
                        mService.getContentResolver().update(getRowUri(), values, null, null);
                    }
                }
                if (finalStatus == Downloads.STATUS_SUCCESS) {
                    mInfo.mTotalBytes = mInfo.mCurrentBytes;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            finalStatus = Downloads.STATUS_HTTP_DATA_ERROR;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (file != null && !Downloads.isStatusSuccess(finalStatus)) {
                file.delete();
            }
            notifyDownloadCompleted(finalStatus);
        }
    }

    // The row's own file name, else its hint (a path or file:// URI), else a file named after
    // the URL in the app's download folder.
    private File chooseFile() {
        if (!TextUtils.isEmpty(mInfo.mFileName)) {
            return new File(mInfo.mFileName);
        }
        if (!TextUtils.isEmpty(mInfo.mHint)) {
            return new File(mInfo.mHint.startsWith("file://") ? Uri.parse(mInfo.mHint).getPath() : mInfo.mHint);
        }
        File dir = mService.getExternalFilesDir(null);
        if (dir == null) {
            dir = mService.getFilesDir();
        }
        String name = Uri.parse(mInfo.mUri).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download_" + mInfo.mId;
        }
        return new File(new File(dir, "download"), name);
    }

    private Uri getRowUri() {
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, mInfo.mId);
    }

    private void notifyDownloadCompleted(int finalStatus) {
        mInfo.mHasActiveThread = false;
        if (finalStatus == Downloads.STATUS_CANCELED) {
            // The service has already dropped the row.
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(finalStatus));
        values.put("_data", mInfo.mFileName);
        values.put("mimetype", mInfo.mMimeType);
        values.put("etag", mInfo.mETag);
        values.put("total_bytes", Integer.valueOf(mInfo.mTotalBytes));
        values.put("current_bytes", Integer.valueOf(Downloads.isStatusSuccess(finalStatus) ? mInfo.mCurrentBytes : 0));
        values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
        mService.getContentResolver().update(getRowUri(), values, null, null);
    }
}
