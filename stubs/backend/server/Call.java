/*
 * Stands in for the app's backend server: one request being answered (its form fields, the signed-in
 * user, the data array of the reply) plus the JSON shapes several endpoints share. Small replacement,
 * test code only.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Call {
    /** a refused request: answered with the app's error envelope */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Store db;
    final String action;
    final Map<String, String> params;
    final JSONArray data = new JSONArray();
    /** the uploaded file of a Qiniu upload, else null */
    byte[] file;

    Call(Store db, Map<String, String> params) {
        this.db = db;
        this.params = params;
        this.action = p("actioncode");
    }

    /** a form field, "" when absent */
    String p(String key) {
        String v = params.get(key);
        return v == null || v.equals("null") ? "" : v;
    }

    /** the signed-in user named by user_guid; refuses guests */
    Store.User me() {
        Store.User u = db.user(p("user_guid"));
        check(u != null, Sign.CODE_LOGIN, "请先登录");
        return u;
    }

    /** the signed-in user, or null for a guest (user_guid "") */
    Store.User meOrGuest() {
        return p("user_guid").isEmpty() ? null : me();
    }

    static void check(boolean ok, String message) {
        check(ok, Sign.CODE_FAIL, message);
    }

    static void check(boolean ok, String code, String message) {
        if (!ok) throw new Fail(code, message);
    }

    static <T> T found(T item, String message) {
        check(item != null, message);
        return item;
    }

    void add(JSONObject row) {
        data.put(row);
    }

    /** one page of a newest-first list: ids below offset_id (when not "0"), at most return_num rows */
    <T> void page(List<T> items, final ToIntFunction<T> id, Function<T, JSONObject> row) {
        List<T> sorted = new ArrayList<T>(items);
        Collections.sort(sorted, (a, b) -> id.applyAsInt(b) - id.applyAsInt(a));
        int offset = p("offset_id").matches("\\d+") ? Integer.parseInt(p("offset_id")) : 0;
        int num = p("return_num").matches("\\d+") ? Integer.parseInt(p("return_num")) : Integer.MAX_VALUE;
        for (T item : sorted) {
            if (data.length() >= num) break;
            if (offset == 0 || id.applyAsInt(item) < offset) add(row.apply(item));
        }
    }

    // ----- JSON -----

    /** a JSON object of key, value pairs; numbers become strings, as the app reads them */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof Number ? String.valueOf(value) : value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray a(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) a.put(item);
        return a;
    }

    /** user_attribute / friends_attribute: [{"sport":[{attr_…}]}] */
    static JSONArray attributes(Store.User u) {
        return new JSONArray().put(o("sport", new JSONArray().put(attrs(new JSONObject(), u))));
    }

    static JSONObject attrs(JSONObject o, Store.User u) {
        String[] names = {"attr_atk", "attr_def", "attr_in", "attr_out", "attr_pow", "attr_tec"};
        for (int i = 0; i < names.length; i++) put(o, names[i], u.attrs[i]);
        return o;
    }

    /** the profile of mine_info and get_user_info */
    static JSONObject profile(Store.User u) {
        return o("nickname", u.nickname, "logo", u.logo, "sex", u.sex, "age", u.age(), "height", u.height,
                "weight", u.weight, "city", u.city, "level", u.level, "user_tags", u.tags, "user_attribute", attributes(u));
    }

    /** a friend record (mine_friends_list, message_apply_check, push add_friends_info) */
    static JSONObject friend(Store.User u) {
        return o("nickname", u.nickname, "logo", u.logo, "friends_user_guid", u.guid, "friends_id", u.id,
                "friends_city", u.city, "friends_sex", u.sex, "age", u.age(), "height", u.height, "weight", u.weight,
                "friends_tags", u.tags, "friends_level", u.level, "friends_attribute", attributes(u));
    }

    /** a row of the team and activity invite lists */
    static JSONObject invitee(Store.User u) {
        return o("friends_id", u.id, "friends_user_guid", u.guid, "logo", u.logo, "nickname", u.nickname, "city_name", u.city);
    }

    static JSONObject team(Store.Team t) {
        return o("team_city", t.city, "team_id", t.id, "team_logo", t.logo, "team_name", t.name, "team_sport_name", t.sport);
    }

    /** a message row (message_list, push user_notification_message) */
    static JSONObject message(Store db, Store.Message m) {
        Store.User from = db.user(m.from), to = db.user(m.to);
        return o("message_id", m.id, "message_code", m.code, "message_status", m.status, "message_is_read", m.read,
                "from_user_nickname", from == null ? "" : from.nickname, "from_user_guid", m.from,
                "from_user_logo", from == null ? Store.DEFAULT_LOGO : from.logo, "to_user_guid", m.to,
                "to_user_nickname", to == null ? "" : to.nickname, "to_user_logo", to == null ? Store.DEFAULT_LOGO : to.logo,
                "message_content", m.content, "message_target_id", m.target, "message_time", m.time,
                "message_title", m.title, "from_team_id", m.fromTeam);
    }
}
