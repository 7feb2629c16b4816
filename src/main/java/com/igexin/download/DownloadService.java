/*
 * Runs as an Android service that keeps an in-memory list of DownloadInfo entries taken from rows
 * of the Downloads content provider, and starts a DownloadThread for each entry allowed to run.
 * onCreate registers a content observer on Downloads.CONTENT_URI, and each start request sets
 * mUpdateRequested and creates an UpdateThread if none exists. The package-private methods
 * insertDownload, updateDownload and deleteDownload add, refresh and remove entries by list
 * position. To start an entry, its status is set to running in memory and in the provider,
 * mHasActiveThread is set, and its thread is started. When the provider already counts
 * SdkDownLoader.maxConcurrentDownloads running rows, the entry is marked pending instead.
 */
package com.igexin.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class DownloadService extends Service
{
    /**
     * Raw list of DownloadInfo that is cast on every read and addressed by position, so callers
     * must keep indices in step with it; inserting or removing shifts later entries.
     */
    ArrayList downloads;
    boolean mUpdateRequested;
    boolean mStarted;
    /**
     * Created only while null, inside the synchronized block of startDownloadThread, so at most
     * one is started through that path.
     */
    UpdateThread mUpdateThread;
    private DownloadObserver mObserver;
    DownloadNotifier mNotifier;
    /**
     * Kept as a plain Object and used only through reflection in mediaScan; onCreate sets it to
     * null, so hasMediaScanner is false unless other code assigns it.
     */
    Object mMediaScanner;
    /**
     * Scratch buffers for readString, created lazily and reused by every call, so calls to
     * readString must not overlap.
     */
    CharArrayBuffer mBuffer;
    CharArrayBuffer mCopyBuffer;
    static boolean sDebug = false;

    // Returns the previous string if the cursor column still holds the same characters, avoiding a new allocation.
    private String readString(final String previous, final Cursor cursor, final String column)
    {
        final int columnIndex = cursor.getColumnIndexOrThrow(column);
        String value;
        // With no previous value there is nothing to compare, so the column is read as a new
        // String.
        if (previous == null)
            value = cursor.getString(columnIndex);
        else
        {
            if (mCopyBuffer == null)
                mCopyBuffer = new CharArrayBuffer(128);
            cursor.copyStringToBuffer(columnIndex, mCopyBuffer);
            final int sizeCopied = mCopyBuffer.sizeCopied;
            // Different lengths mean the text changed, so the code falls through to a fresh
            // getString; equal lengths are compared char by char.
            if (sizeCopied == previous.length())
            {
                if (mBuffer == null || mBuffer.sizeCopied < sizeCopied)
                    mBuffer = new CharArrayBuffer(sizeCopied);
                final char[] previousChars = mBuffer.data;
                final char[] copied = mCopyBuffer.data;
                // previous is copied into mBuffer and compared with the new chars from the end.
                // Example: previous "abc" against column "abd" differs at index 2 and returns a
                // new "abd"; against "abc" it returns previous itself.
                previous.getChars(0, sizeCopied, previousChars, 0);
                for (int i = sizeCopied - 1; i >= 0; --i)
                {
                    if (previousChars[i] != copied[i])
                        return new String(copied, 0, sizeCopied);
                }
                return previous;
            }
            value = cursor.getString(columnIndex);
        }
        return value;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service refuses binding, so clients must start it.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    final void deleteDownload(final int index)
    {
        // A running entry is only flagged canceled and its file is left alone; otherwise the file
        // is deleted when destination is non-zero and a file name is set.
        final DownloadInfo downloadInfo = (DownloadInfo)downloads.get(index);
        if (downloadInfo.mStatus == Downloads.STATUS_RUNNING)
            downloadInfo.mStatus = Downloads.STATUS_CANCELED;
        else if (downloadInfo.mDestination != 0 && downloadInfo.mFileName != null)
        {
            new File(downloadInfo.mFileName).delete();
        }
        // The entry is removed in both cases, moving every later entry down by one index.
        downloads.remove(index);
    }

    private boolean isMimeSupported(final String mimeType)
    {
        // Accepts every type, which makes the last test in needsMediaScan false for every entry.
        return true;
    }

    final void insertDownload(final Cursor cursor, final int index, final boolean networkAvailable, final boolean networkRoaming, final long now)
    {
        final int statusColumn = cursor.getColumnIndexOrThrow("status");
        final int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
        // The "method" column packs the retry delay in the low 28 bits and the redirect count in the high bits.
        final int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        // Example of the packing: a method value of 0x30000005 gives a retry-after of 5 and a
        // redirect count of 3. no_integrity and scanned become true only when the column holds
        // exactly 1.
        final DownloadInfo downloadInfo = new DownloadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("uri")), cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1, cursor.getString(cursor.getColumnIndexOrThrow("hint")), cursor.getString(cursor.getColumnIndexOrThrow("_data")), cursor.getString(cursor.getColumnIndexOrThrow("mimetype")), cursor.getInt(cursor.getColumnIndexOrThrow("destination")), cursor.getInt(cursor.getColumnIndexOrThrow("visibility")), cursor.getInt(cursor.getColumnIndexOrThrow("control")), cursor.getInt(statusColumn), cursor.getInt(numFailedColumn), 0xFFFFFFF & method, method >> 28, cursor.getLong(cursor.getColumnIndexOrThrow("lastmod")), cursor.getLong(cursor.getColumnIndexOrThrow("createmod")), cursor.getString(cursor.getColumnIndexOrThrow("extras")), cursor.getString(cursor.getColumnIndexOrThrow("cookiedata")), cursor.getString(cursor.getColumnIndexOrThrow("useragent")), cursor.getString(cursor.getColumnIndexOrThrow("referer")), cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes")), cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes")), cursor.getString(cursor.getColumnIndexOrThrow("etag")), cursor.getString(cursor.getColumnIndexOrThrow("data_1")), cursor.getString(cursor.getColumnIndexOrThrow("data_2")), cursor.getString(cursor.getColumnIndexOrThrow("data_3")), cursor.getString(cursor.getColumnIndexOrThrow("data_4")), cursor.getString(cursor.getColumnIndexOrThrow("data_5")), cursor.getString(cursor.getColumnIndexOrThrow("data_6")), cursor.getString(cursor.getColumnIndexOrThrow("data_7")), cursor.getString(cursor.getColumnIndexOrThrow("data_8")), cursor.getString(cursor.getColumnIndexOrThrow("data_9")), cursor.getLong(cursor.getColumnIndexOrThrow("data_10")), cursor.getInt(cursor.getColumnIndexOrThrow("iswebicon")), cursor.getInt(cursor.getColumnIndexOrThrow("scanned")) == 1);
        // The entry is inserted at index, so the caller's index must match this row's place in the
        // list.
        this.downloads.add(index, downloadInfo);
        // A start needs network use allowed for this entry, Wi-Fi connected when mData9 is "wifi",
        // and the entry ready to start at now.
        if (downloadInfo.canUseNetwork(networkAvailable, networkRoaming) && (!"wifi".equals(downloadInfo.mData9) || NetworkHelper.isWifiConnected(this)) && downloadInfo.isReadyToStart(now))
        {
            // hasFreeSlot queries the provider on each call, so the limit is checked against rows
            // already stored as running, not against this list.
            if (hasFreeSlot(SdkDownLoader.maxConcurrentDownloads))
            {
                // An entry that already has a thread is left untouched, so no second thread is
                // started for it.
                if (!downloadInfo.mHasActiveThread)
                {
                    // The provider is written only when the status changes. mHasActiveThread is
                    // set before the thread starts.
                    if (downloadInfo.mStatus != Downloads.STATUS_RUNNING)
                    {
                        downloadInfo.mStatus = Downloads.STATUS_RUNNING;
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("status", Integer.valueOf(downloadInfo.mStatus));
                        this.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadInfo.mId), contentValues, null, null);
                    }
                    final DownloadThread thread = new DownloadThread(this, downloadInfo);
                    downloadInfo.mHasActiveThread = true;
                    thread.start();
                    downloadInfo.mNotice = false;
                }
            }
            else if (downloadInfo.mStatus != Downloads.STATUS_PENDING)
            {
                // With no free slot the entry is marked pending in memory and in the provider, and
                // the write is skipped if it is already pending.
                downloadInfo.mStatus = Downloads.STATUS_PENDING;
                final ContentValues contentValues = new ContentValues();
                contentValues.put("status", Integer.valueOf(downloadInfo.mStatus));
                this.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadInfo.mId), contentValues, null, null);
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        try
        {
            // The list comes from a reflective call. Any failure is swallowed and a plain empty
            // list is used instead.
            downloads = (ArrayList)Class.forName("com.google.android.collect.Lists").getMethod("newArrayList", new Class[0]).invoke(null, new Object[0]);
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InvocationTargetException e) {}
        // Each caught failure above leaves downloads null, and so does a null result from the
        // call, so this fallback always leaves a usable list.
        if (downloads == null)
            downloads = new ArrayList();
        mObserver = new DownloadObserver(this);
        // Passing true also watches descendant URIs, so changes to single download rows notify
        // mObserver.
        getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mObserver);
        mMediaScanner = null;
        mStarted = false;
        mNotifier = new DownloadNotifier(this);
    }

    @Override
    public void onDestroy()
    {
        // Removes the observer registered in onCreate so the resolver no longer calls into a
        // destroyed service.
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @Override
    public void onStart(final Intent intent, final int startId)
    {
        super.onStart(intent, startId);
        startDownloadThread();
    }

    final void startDownloadThread()
    {
        synchronized (this)
        {
            // The flag is set on every call, whether or not a thread exists; only a call that
            // finds mUpdateThread null creates and starts a thread.
            this.mUpdateRequested = true;
            if (this.mUpdateThread == null)
            {
                this.mUpdateThread = new UpdateThread(this);
                this.mUpdateThread.start();
            }
        }
    }

    private long getRetryDelay(final int index, final long now)
    {
        final DownloadInfo downloadInfo = (DownloadInfo)downloads.get(index);
        long delay;
        // Returns -1 for a completed download, 0 when it may run now, and otherwise the time left
        // until restartTime.
        if (Downloads.isStatusCompleted(downloadInfo.mStatus))
            delay = -1L;
        else if (downloadInfo.mStatus != Downloads.STATUS_RUNNING_PAUSED)
            delay = 0L;
        else if (downloadInfo.mNumFailed == 0)
            delay = 0L;
        else
        {
            // Example: restartTime 5000 with now 3000 gives 2000; with now 6000 the time has
            // passed and gives 0.
            final long restartTime = downloadInfo.restartTime();
            if (restartTime <= now)
                delay = 0L;
            else
                delay = restartTime - now;
        }
        return delay;
    }

    // True when fewer than the given number of downloads are currently running.
    private boolean hasFreeSlot(final int limit)
    {
        // Counts the rows whose status equals the literal in the selection, asking only for _id,
        // and closes the cursor after reading the count.
        final Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, new String[]{"_id"}, "status == '192'", null, null);
        boolean free;
        if (cursor != null)
        {
            // Example: with limit 3, two matching rows give true and three give false.
            free = (cursor.getCount() < limit);
            cursor.close();
        }
        else
        {
            // A null cursor counts as no free slot, so nothing is started when the query returns
            // null.
            free = false;
        }
        return free;
    }

    final boolean hasMediaScanner()
    {
        return mMediaScanner != null;
    }

    final boolean hasCompletionNotification(final int index)
    {
        return ((DownloadInfo)downloads.get(index)).hasCompletionNotification();
    }

    private boolean mediaScan(final Cursor cursor, final int index)
    {
        final DownloadInfo downloadInfo = (DownloadInfo)downloads.get(index);
        synchronized (this)
        {
            if (this.mMediaScanner != null)
            {
                try
                {
                    // scanFile is found and called by reflection with the file name and MIME type;
                    // success marks the entry scanned.
                    this.mMediaScanner.getClass().getMethod("scanFile", String.class, String.class).invoke(mMediaScanner, downloadInfo.mFileName, downloadInfo.mMimeType);
                    downloadInfo.mMediaScanned = true;
                    // With a null cursor only the in-memory flag is set; otherwise scanned=1 is
                    // written for the id of the cursor's current row.
                    if (cursor != null)
                    {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("scanned", Integer.valueOf(1));
                        this.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), contentValues, null, null);
                    }
                    return true;
                }
                catch (SecurityException e) {}
                catch (NoSuchMethodException e) {}
                catch (IllegalArgumentException e) {}
                catch (IllegalAccessException e) {}
                catch (InvocationTargetException e) {}
                catch (Exception e) {}
            }
            // Reached with no scanner or after any caught failure; nothing is marked and the
            // result is false.
            return false;
        }
    }

    final boolean needsMediaScan(final int index)
    {
        final DownloadInfo downloadInfo = (DownloadInfo)downloads.get(index);
        // A scan is needed only for an unscanned, successful download with destination 0 whose
        // MIME type is not supported.
        return !downloadInfo.mMediaScanned && downloadInfo.mDestination == 0 && Downloads.isStatusSuccess(downloadInfo.mStatus) && !isMimeSupported(downloadInfo.mMimeType);
    }

    /**
     * Refreshes the entry at that index in place. String fields go through readString so unchanged
     * values keep their instances.
     */
    final void updateDownload(final Cursor cursor, final int index, final boolean networkAvailable, final boolean networkRoaming, final long now)
    {
        // The index must already hold the entry for this cursor row, since mId is overwritten from
        // the row.
        final DownloadInfo downloadInfo = (DownloadInfo)downloads.get(index);
        final int statusColumn = cursor.getColumnIndexOrThrow("status");
        final int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
        downloadInfo.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        downloadInfo.mUri = readString(downloadInfo.mUri, cursor, "uri");
        downloadInfo.mNoIntegrity = (cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1);
        downloadInfo.mHint = readString(downloadInfo.mHint, cursor, "hint");
        downloadInfo.mFileName = readString(downloadInfo.mFileName, cursor, "_data");
        downloadInfo.mMimeType = readString(downloadInfo.mMimeType, cursor, "mimetype");
        downloadInfo.mDestination = cursor.getInt(cursor.getColumnIndexOrThrow("destination"));
        downloadInfo.mVisibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        // control is assigned while holding the entry's monitor, so code that synchronizes on the
        // same DownloadInfo sees the whole write.
        synchronized (downloadInfo)
        {
            downloadInfo.mControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        }
        // Status and failure count are replaced by the row's values, so in-memory changes not yet
        // written to the provider are overwritten.
        downloadInfo.mStatus = cursor.getInt(statusColumn);
        downloadInfo.mNumFailed = cursor.getInt(numFailedColumn);
        int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        // Same packing as in insertDownload: the low 28 bits give the retry-after value and the
        // high bits give the redirect count.
        downloadInfo.mRetryAfter = (0xFFFFFFF & method);
        downloadInfo.mRedirectCount = (method >> 28);
        downloadInfo.mLastMod = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
        downloadInfo.mCreateMod = cursor.getLong(cursor.getColumnIndexOrThrow("createmod"));
        downloadInfo.mCookies = readString(downloadInfo.mCookies, cursor, "cookiedata");
        downloadInfo.mExtras = readString(downloadInfo.mExtras, cursor, "extras");
        downloadInfo.mUserAgent = readString(downloadInfo.mUserAgent, cursor, "useragent");
        downloadInfo.mReferer = readString(downloadInfo.mReferer, cursor, "referer");
        downloadInfo.mTotalBytes = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes"));
        downloadInfo.mCurrentBytes = cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes"));
        downloadInfo.mETag = readString(downloadInfo.mETag, cursor, "etag");
        // Same conditions as insertDownload, except that readiness is checked with
        // isReadyToRestart.
        if (downloadInfo.canUseNetwork(networkAvailable, networkRoaming) && (!"wifi".equals(downloadInfo.mData9) || NetworkHelper.isWifiConnected(this)) && downloadInfo.isReadyToRestart(now))
        {
            if (hasFreeSlot(SdkDownLoader.maxConcurrentDownloads))
            {
                if (!downloadInfo.mHasActiveThread)
                {
                    // Unlike insertDownload, the running status is written to the provider on
                    // every start, even when the row already holds it.
                    downloadInfo.mStatus = Downloads.STATUS_RUNNING;
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("status", Integer.valueOf(downloadInfo.mStatus));
                    this.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadInfo.mId), contentValues, null, null);
                    final DownloadThread thread = new DownloadThread(this, downloadInfo);
                    downloadInfo.mHasActiveThread = true;
                    thread.start();
                    downloadInfo.mNotice = false;
                }
            }
            else if (downloadInfo.mStatus != Downloads.STATUS_PENDING)
            {
                // With no free slot the entry moves to pending, written once; an entry that is
                // already pending is left alone.
                downloadInfo.mStatus = Downloads.STATUS_PENDING;
                final ContentValues contentValues = new ContentValues();
                contentValues.put("status", Integer.valueOf(downloadInfo.mStatus));
                this.getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadInfo.mId), contentValues, null, null);
            }
        }
    }
}
