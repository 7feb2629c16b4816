/*
 * Checks, against fixed expected digests, the MD5 helper and the layered request tokens derived
 * from a timestamp. It also checks the timestamp and time-text helpers, and how `ResponseHelper`
 * reads the code/msg/data envelope. The fixed values let a separately written server be matched to
 * the app byte for byte.
 */
package com.action.hzzq.sporter.util;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

/** The request token rules and the reply envelope the backend replacement follows too. */
public class RequestRulesTest {

    // Expected values computed independently (Python hashlib), so app and backend agree.
    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        // The digests must come out as 32 lowercase hex digits. The last case shows non-ASCII text
        // is hashed as UTF-8 bytes.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.getMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5("abc"));
        assertEquals("b6bd56e6ef22833885effa4ad18876c2", Md5Util.getMD5("全国"));
    }

    @Test
    public void tokensAreBuiltInTwoStepsFromTheSentTimestamp() {
        String t = MessageTokenEncode.getTimeStampToken("1700000000");
        assertEquals("24920decf83f6960b80f737a28eeafc1", t);
        assertEquals("5d7da5ece7a2f712c1a4181911520d98", MessageTokenEncode.getUserGuidToken(t, "guid-1"));
        assertEquals("8a43535608ce0babeec8f72535e297ef", MessageTokenEncode.getToken(t, "13800138000"));
        // An empty guid must give just the MD5 of the timestamp token. The password-reset token
        // below hashes the phone from index 4 ("0138000") plus the code's first three characters
        // ("123"), then hashes that digest with the timestamp token appended.
        assertEquals(Md5Util.getMD5(t), MessageTokenEncode.getUserGuidToken(t, "")); // guest calls
        // reset_password_check's pwd_token for phone 13800138000, code "1234" (FindPasswordPageTwoActivity)
        assertEquals("e6951b9beb6a2aabcb27ae342742f976",
                Md5Util.getMD5(Md5Util.getMD5("13800138000".substring(4) + "1234".substring(0, 3)) + t));
    }

    @Test
    public void timestampIsEpochSecondsAndTimeIsSortableText() {
        String ts = Tool.getTimeStamp();
        assertTrue(ts.matches("\\d{10}"));
        // Allows one second of difference, since the clock can tick between the two calls.
        assertTrue(Math.abs(Long.parseLong(ts) - Tool.getIntTime(Tool.getTime())) <= 1);
        // Three days apart must come to 259200 seconds, which shows `getIntTime` parses the time
        // text into epoch seconds.
        assertEquals(3 * 24 * 60 * 60, Tool.getIntTime("2024-03-04 10:00:00") - Tool.getIntTime("2024-03-01 10:00:00"));
        assertTrue(Tool.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Tool.getFileNameTime12().matches("\\d{12}"));
        assertNotEquals(Tool.createGreenDaoId(), Tool.createGreenDaoId());
    }

    @Test
    public void envelopeOkReplyGivesDataErrorReplyGivesCodeAndMessage() throws Exception {
        ResponseHelper ok = new ResponseHelper(new JSONObject("{\"code\":\"0\",\"msg\":\"\",\"data\":[{\"user_guid\":\"g\"}]}"));
        assertTrue(ok.isResponseOK());
        assertEquals("g", ok.getDataJsonArray().getJSONObject(0).getString("user_guid"));
        assertEquals(1, ok.getMessage().getJSONArray("data").length());
        // A numeric 0 code counts as success too, not only the string "0".
        assertTrue(new ResponseHelper(new JSONObject("{\"code\":0,\"data\":[]}")).isResponseOK());

        ResponseHelper err = new ResponseHelper(new JSONObject("{\"code\":\"1002\",\"msg\":\"密码错误\",\"data\":[]}"));
        assertFalse(err.isResponseOK());
        assertEquals("1002", err.getErrorCode());
        assertEquals("密码错误", err.getErrorMessage());
        assertEquals(0, err.getDataJsonArray().length());

        // With no fields at all the reply is not OK, yet `getDataJsonArray` still returns an empty
        // array rather than null.
        ResponseHelper bare = new ResponseHelper(new JSONObject("{}"));
        assertFalse(bare.isResponseOK());
        assertEquals(0, bare.getDataJsonArray().length());
    }
}
