/*
 * Stands in for the app's backend server: its side of the request signing and the reply envelope,
 * written after the app's rules (util.Md5Util, MessageTokenEncode, ResponseHelper, Tool). A small
 * replacement, test code only; it does not call the app's classes.
 */
package server;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

class Sign {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String CODE_OK = "0";
    /** a refused action */
    static final String CODE_FAIL = "1001";
    /** a wrong or missing token */
    static final String CODE_TOKEN = "1002";
    /** user_guid names no user */
    static final String CODE_LOGIN = "1003";
    /** signed with timeStampToken + phonenumber */
    static final List<String> PHONE_ACTIONS = Arrays.asList("send_verification_code", "register", "login",
            "reset_password_check", "reset_password");

    /** MD5 of the UTF-8 bytes, 32 lower-case hex digits */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String timeStampToken(String timestamp) {
        return md5(timestamp);
    }

    /**
     * Checks timestamp and token: MD5(MD5(timestamp) + phonenumber) for the phone actions,
     * MD5(MD5(timestamp) + user_guid) for the others (user_guid "" for guests); auth_callback is unsigned.
     */
    static void check(Call c) {
        if (c.action.equals("auth_callback")) return;
        String ts = c.p("timestamp");
        Call.check(ts.matches("\\d+"), CODE_TOKEN, "签名错误");
        String who = PHONE_ACTIONS.contains(c.action) ? c.p("phonenumber") : c.p("user_guid");
        Call.check(md5(timeStampToken(ts) + who).equals(c.p("token")), CODE_TOKEN, "签名错误");
    }

    static JSONObject ok(JSONArray data) {
        return Call.o("code", CODE_OK, "msg", "", "data", data);
    }

    static JSONObject error(String code, String message) {
        return Call.o("code", code, "msg", message, "data", new JSONArray());
    }
}
