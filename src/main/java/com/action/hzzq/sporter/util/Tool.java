package com.action.hzzq.sporter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.action.hzzq.sporter.database.ActivityInfoDataBase;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.database.PersonalFolderInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.database.SafetyManagementInfoDataBase;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers: times, ids, sizes, error display and clearing a login's stored data.
 */
public class Tool {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Request timestamp: seconds since 1970 as a decimal string, e.g. "1700000000".
     */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds, e.g. 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Local time "yyyy-MM-dd HH:mm:ss"; stored as add_timestamp/time, so text order is time order.
     */
    public static String getTime() {
        // SimpleDateFormat keeps state while formatting, so each call makes its own rather than
        // sharing one between threads.
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * Seconds since 1970 of a getTime() string; 0 when it cannot be parsed.
     */
    public static long getIntTime(String time) {
        try {
            // Read in the device's time zone, as getTime() writes it; parse reads only a leading
            // match, so trailing text is ignored.
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Twelve digits "yyMMddHHmmss", used in upload file names.
     */
    public static String getFileNameTime12() {
        return new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String createGreenDaoId() {
        // Random UUID, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel, e.g. 11 dp at density 1.5 is
        // 16.5, giving 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way, e.g. 17 px at density 1.5 is 11.33, giving 11 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shows a server or network error; the code is left out when empty (network errors).
     */
    public static void ShowError(Context context, String errorCode, String errorMessage) {
        String text = TextUtils.isEmpty(errorCode) ? errorMessage : errorMessage + "(" + errorCode + ")";
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes what the last login stored (friends, teams, messages, folder, safety, pending posts
     * and the cached lists); the LoginUserInfo row and CacheInfo are kept.
     */
    public static void deleteAllLoginMessage(Context context) {
        // Each table is cleared on its own, in this order, with no shared transaction.
        FriendsInfoDataBase.getInstance(context).deleteAll();
        TeamsInfoDataBase.getInstance(context).deleteAll();
        NewsInfoDataBase.getInstance(context).deleteAll();
        PersonalFolderInfoDataBase.getInstance(context).deleteAll();
        SafetyManagementInfoDataBase.getInstance(context).deleteAll();
        SendForumsInfoDataBase.getInstance(context).deleteAll();
        PostInfoDataBase.getInstance(context).deleteAll();
        CirclePageInfoDataBase.getInstance(context).deleteAll();
        ActivityInfoDataBase.getInstance(context).deleteAll();
    }

    /**
     * Reads an image file scaled down by a power of two while it stays at least width x height,
     * and returns it as JPEG bytes.
     */
    public static byte[] ratioForbyte(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size into outWidth/outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int ratio = 1;
        // e.g. 4000x3000 with a 1000x1000 target gives ratio 2 (2000x1500); ratio 4 would give
        // 1000x750, which is too short.
        while (options.outWidth / (ratio * 2) >= width && options.outHeight / (ratio * 2) >= height) {
            ratio *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = ratio;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // The pixels are freed once the JPEG bytes are written.
        bitmap.recycle();
        return baos.toByteArray();
    }
}
