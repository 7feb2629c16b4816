package com.igexin.download;

/**
 * Small replacement for the Getui SDK's DownloadInfo, written from its user (DownloadService):
 * one row of Downloads.CONTENT_URI held in memory, and the rules for when it may (re)start.
 */
public class DownloadInfo {

    /** First wait before a failed download is tried again; it doubles with each failure. */
    private static final int RETRY_FIRST_DELAY = 30 * 1000;

    public int mId;
    public String mUri;
    public boolean mNoIntegrity;
    public String mHint;
    public String mFileName;
    public String mMimeType;
    public int mDestination;
    public int mVisibility;
    public int mControl;
    public int mStatus;
    public int mNumFailed;
    /** Milliseconds the server asked to wait before retrying; 0 if it did not. */
    public int mRetryAfter;
    public int mRedirectCount;
    public long mLastMod;
    public long mCreateMod;
    public String mExtras;
    public String mCookies;
    public String mUserAgent;
    public String mReferer;
    public int mTotalBytes;
    public int mCurrentBytes;
    public String mETag;
    /** "wifi" when the row may only download over wifi. */
    public String mData9;
    public boolean mMediaScanned;
    public volatile boolean mHasActiveThread;
    /** True once the completion of this download has been notified. */
    public boolean mNotice;

    public DownloadInfo(int id, String uri, boolean noIntegrity, String hint, String fileName, String mimeType, int destination, int visibility, int control, int status, int numFailed, int retryAfter, int redirectCount, long lastMod, long createMod, String extras, String cookies, String userAgent, String referer, int totalBytes, int currentBytes, String eTag, String data1, String data2, String data3, String data4, String data5, String data6, String data7, String data8, String data9, long data10, int isWebIcon, boolean mediaScanned) {
        mId = id;
        mUri = uri;
        mNoIntegrity = noIntegrity;
        mHint = hint;
        mFileName = fileName;
        mMimeType = mimeType;
        mDestination = destination;
        mVisibility = visibility;
        mControl = control;
        mStatus = status;
        mNumFailed = numFailed;
        mRetryAfter = retryAfter;
        mRedirectCount = redirectCount;
        mLastMod = lastMod;
        mCreateMod = createMod;
        mExtras = extras;
        mCookies = cookies;
        mUserAgent = userAgent;
        mReferer = referer;
        mTotalBytes = totalBytes;
        mCurrentBytes = currentBytes;
        mETag = eTag;
        mData9 = data9;
        mMediaScanned = mediaScanned;
    }

    /** When a paused download that failed may try again. */
    public long restartTime() {
        if (mRetryAfter > 0) {
            return mLastMod + mRetryAfter;
        }
        return mLastMod + (long) RETRY_FIRST_DELAY * (1 << Math.max(0, mNumFailed - 1));
    }

    /**
     * For a row new to the service: a new, pending or interrupted running row may start, and a
     * paused one when it is not waiting for a retry or its wait is over. A row paused by its
     * control never starts.
     */
    public boolean isReadyToStart(long now) {
        if (mControl == Downloads.CONTROL_PAUSED) {
            return false;
        }
        if (mStatus == 0 || mStatus == Downloads.STATUS_PENDING || mStatus == Downloads.STATUS_RUNNING) {
            return true;
        }
        if (mStatus == Downloads.STATUS_RUNNING_PAUSED) {
            return mNumFailed == 0 || restartTime() < now;
        }
        return false;
    }

    /**
     * For a row the service already holds: as isReadyToStart, except that a running row is left
     * to its thread.
     */
    public boolean isReadyToRestart(long now) {
        if (mControl == Downloads.CONTROL_PAUSED) {
            return false;
        }
        if (mStatus == 0 || mStatus == Downloads.STATUS_PENDING) {
            return true;
        }
        if (mStatus == Downloads.STATUS_RUNNING_PAUSED) {
            return mNumFailed == 0 || restartTime() < now;
        }
        return false;
    }

    /** A finished row whose visibility asks for a notification when done. */
    public boolean hasCompletionNotification() {
        return Downloads.isStatusCompleted(mStatus) && mVisibility == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    }

    /** Needs a network; a row for the no-roaming destination also needs not to be roaming. */
    public boolean canUseNetwork(boolean available, boolean roaming) {
        if (!available) {
            return false;
        }
        if (mDestination == Downloads.DESTINATION_CACHE_PARTITION_NOROAMING) {
            return !roaming;
        }
        return true;
    }
}
