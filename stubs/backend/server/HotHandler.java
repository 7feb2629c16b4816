/*
 * Stands in for the app's backend hot.php (the circle feed: posts of every event and team board,
 * the most liked first, then the newest): a small replacement, test code only.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

class HotHandler implements BackendServer.Endpoint {
    public void handle(Call c) {
        Call.check(c.action.equals("hot_forum_list"), "未知的actioncode");
        Store db = c.db;
        Store.User me = c.me();
        List<Store.Post> hot = new ArrayList<Store.Post>(db.posts);
        Collections.sort(hot, (a, b) -> a.likes.size() != b.likes.size() ? b.likes.size() - a.likes.size() : b.id - a.id);
        // the next page starts after the post whose forum_id the app sends (the last one it shows)
        int from = 0, num = c.p("return_num").matches("\\d+") ? Integer.parseInt(c.p("return_num")) : hot.size();
        for (int i = 0; i < hot.size(); i++) if (String.valueOf(hot.get(i).id).equals(c.p("offset_id"))) from = i + 1;
        for (Store.Post p : hot.subList(from, Math.min(hot.size(), from + num))) {
            JSONObject o = ForumHandler.post(db, p, me);
            boolean team = p.type.equals("team");
            Call.put(o, "update_time", p.update);
            Call.put(o, "forum_type", team ? "1" : "2");
            Call.put(o, "from", team ? (db.team(p.target) == null ? "" : db.team(p.target).name)
                    : (db.activity(p.target) == null ? "" : db.activity(p.target).name));
            Call.put(o, "target_id", p.target);
            c.add(o);
        }
    }
}
