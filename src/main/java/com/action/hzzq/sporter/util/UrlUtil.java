/*
 * Holds the server API base address, the endpoint addresses built from it, and a few standalone
 * web page addresses, all as public static strings that callers read directly.
 */
package com.action.hzzq.sporter.util;

public class UrlUtil {

    public static String URL = "http://api.sportsapp.example/v2.1";

    /**
     * Each endpoint is concatenated from URL once, when the class initializes, so assigning a new
     * value to URL later leaves these fields unchanged.
     */
    public static String URL_SETTING = URL + "/setting.php";
    public static String URL_USER = URL + "/user.php";
    public static String URL_MESSAGE = URL + "/message.php";
    /**
     * URL_HOMEPAGEAD and URL_ACTIVITY resolve to the same endpoint path.
     */
    public static String URL_HOMEPAGEAD = URL+"/activity.php";
    public static String URL_UPLOAD = URL+"/upload.php";

    public static String URL_AD = URL+"/ad.php";
    public static String URL_MINEINFORMATION = URL+"/mine.php";
    public static String URL_ACTIVITY = URL+"/activity.php";
    public static String URL_FORUM = URL+"/forum.php";
    public static String URL_CIRCLE = URL+"/hot.php";
    public static String URL_UPPHOTO = URL+"/img.php";
    public static String URL_TEAM = URL + "/team.php";
    public static String URL_INSURANCE = URL + "/insurance.php";

    /**
     * These page addresses do not build on URL, so changing the base does not affect them.
     */
    public static String URL_YINSISHENGMING = "http://www.sportsapp.example/app/privacy.html";
    public static String URL_XUKEXIEYI = "http://www.baidu.com";
    public static String URL_FUWUXIEYI = "http://www.baidu.com";
    public static  String URL_SHARE = "http://www.sportsapp.example/dl/";
    public static  String URL_LEVEL = "http://www.sportsapp.example/appweb/level/";
}
