package com.igexin.download;

/**
 * Small replacement for the Getui SDK's SdkDownLoader, written from its user (DownloadService):
 * the settings of the downloader.
 */
public class SdkDownLoader {

    /** How many rows may download at the same time. */
    public static int maxConcurrentDownloads = 3;
}
