package com.igexin.download;

import android.net.Uri;

/**
 * Small replacement for the Getui SDK's Downloads, written from its users (DownloadService and
 * the classes beside it): where the download rows live and what their status and control values
 * mean. The rows are served by DownloadProvider under the authority "downloads." + the app's
 * package.
 */
public final class Downloads {

    public static final String AUTHORITY = "downloads.com.action.hzzq.sporter";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");

    /** Waiting to start, e.g. for a free slot. */
    public static final int STATUS_PENDING = 190;
    /** A DownloadThread is fetching it. */
    public static final int STATUS_RUNNING = 192;
    /** Stopped and waiting to start again. */
    public static final int STATUS_RUNNING_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_UNKNOWN_ERROR = 491;
    /** The server answered with a status that is not an error and not 200. */
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
    /** Reading from the network or writing the file failed. */
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    public static final int CONTROL_PAUSED = 1;

    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

    public static final int DESTINATION_CACHE_PARTITION_NOROAMING = 3;

    private Downloads() {
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /** Finished, well or badly: 2xx, 4xx or 5xx. */
    public static boolean isStatusCompleted(int status) {
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }
}
