/*
 * Stands in for the app's backend hot.php (the circle feed: posts of every event and team board,
 * newest first): a small replacement, test code only.
 */
package server;

import org.json.JSONObject;

class HotHandler implements BackendServer.Endpoint {
    public void handle(Call c) {
        Call.check(c.action.equals("hot_forum_list"), "未知的actioncode");
        Store db = c.db;
        Store.User me = c.me();
        c.page(db.posts, p -> p.id, p -> {
            JSONObject o = ForumHandler.post(db, p, me);
            boolean team = p.type.equals("team");
            Call.put(o, "update_time", p.update);
            Call.put(o, "forum_type", team ? "1" : "2");
            Call.put(o, "from", team ? (db.team(p.target) == null ? "" : db.team(p.target).name)
                    : (db.activity(p.target) == null ? "" : db.activity(p.target).name));
            Call.put(o, "target_id", p.target);
            return o;
        });
    }
}
