package com.action.hzzq.sporter.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's reply envelope {"code":"0","msg":"","data":[...]}: code "0" means OK, any
 * other code is an error whose text is msg; data is the payload array.
 */
public class ResponseHelper {

    private JSONObject message;

    public ResponseHelper(JSONObject response) {
        this.message = response;
    }

    public boolean isResponseOK() {
        // optString gives "" for a missing code, so such a reply counts as an error; a numeric 0
        // becomes "0" and passes.
        return "0".equals(message.optString("code"));
    }

    public String getErrorCode() {
        // "" when the reply has no code, and ShowError then shows the message alone.
        return message.optString("code");
    }

    public String getErrorMessage() {
        return message.optString("msg");
    }

    /**
     * The "data" array; an empty array when the reply has none.
     */
    public JSONArray getDataJsonArray() {
        JSONArray data = message.optJSONArray("data");
        return data != null ? data : new JSONArray();
    }

    /**
     * The whole reply object.
     */
    public JSONObject getMessage() {
        return message;
    }
}
