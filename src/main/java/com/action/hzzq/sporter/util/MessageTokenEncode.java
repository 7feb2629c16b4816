package com.action.hzzq.sporter.util;

/**
 * Request tokens. Every signed request sends a timestamp and a token built in two steps from that
 * same timestamp: timeStampToken = MD5(timestamp), then token = MD5(timeStampToken + user_guid)
 * or, for the phone-number actions, MD5(timeStampToken + phonenumber).
 */
public class MessageTokenEncode {

    // 获取时间戳加密串
    public static String getTimeStampToken(String timeStamp) {
        // Pass the exact timestamp string sent with the request, e.g. from Tool.getTimeStamp().
        return Md5Util.getMD5(timeStamp);
    }

    // 通过时间戳加密串和用户guid获得具体加密串
    public static String getUserGuidToken(String timeStampToken, String user_guid) {
        // Plain concatenation with no separator; the server must join the same two strings in the
        // same order.
        return Md5Util.getMD5(timeStampToken + user_guid);
    }

    // 通过时间戳加密串和手机号获得具体加密串
    public static String getToken(String timeStampToken, String phonenumber) {
        return Md5Util.getMD5(timeStampToken + phonenumber);
    }
}
