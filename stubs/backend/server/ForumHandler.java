/*
 * Stands in for the app's backend forum.php (posts of an event or team board, comments, likes): a
 * small replacement, test code only.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ForumHandler implements BackendServer.Endpoint {
    public void handle(Call c) {
        Store db = c.db;
        if (c.action.equals("forum_list")) {
            Store.User me = c.meOrGuest();
            String type = c.p("forum_type"), target = c.p(type + "_id");
            Call.check(type.equals("activity") ? db.activity(target) != null : type.equals("team") && db.team(target) != null, "版块不存在");
            List<Store.Post> board = new ArrayList<Store.Post>();
            for (Store.Post p : db.posts) if (p.type.equals(type) && p.target.equals(target)) board.add(p);
            c.page(board, p -> p.id, p -> {
                List<JSONObject> latest = new ArrayList<JSONObject>();
                for (int i = p.comments.size() - 1; i >= 0 && latest.size() < 2; i--) latest.add(comment(db, p.comments.get(i)));
                JSONObject o = post(db, p, me);
                Call.put(o, "follow_array", Call.a(latest));
                return o;
            });
            return;
        }
        Store.User me = c.me();
        if (c.action.equals("forum_new")) {
            String type = c.p("forum_type"), target = c.p(type + "_id");
            Store.Team t = type.equals("team") ? db.team(target) : null;
            Call.check(type.equals("activity") ? db.activity(target) != null : t != null, "版块不存在");
            Call.check(t == null || t.members.contains(me.guid), "只有球队成员可以发帖");
            String imgs = c.p("forum_imgs");
            Call.check(!c.p("forum_content").trim().isEmpty() || !imgs.isEmpty(), "请输入帖子内容");
            Store.Post p = db.addPost(me, type, target, c.p("forum_content"));
            // the pictures come as a JSON array or a comma-separated list of URLs
            if (imgs.startsWith("[")) {
                try {
                    JSONArray a = new JSONArray(imgs);
                    for (int i = 0; i < a.length(); i++) p.imgs.add(a.getString(i));
                } catch (JSONException e) {
                    throw new Call.Fail(Sign.CODE_FAIL, "图片格式不正确");
                }
            } else if (!imgs.isEmpty()) {
                p.imgs.addAll(Arrays.asList(imgs.split(",")));
            }
            return;
        }
        Store.Post p = Call.found(db.post(c.p("forum_id")), "帖子不存在");
        switch (c.action) {
            case "forum_detail_follow":
                for (Store.Comment m : p.comments) c.add(comment(db, m));
                break;
            case "forum_likes_users":
                for (String guid : p.likes) c.add(Call.o("user_guid", guid, "user_logo", db.logoOf(guid)));
                break;
            case "forum_likes":
                if (c.p("todo").equals("likes")) p.likes.add(me.guid);
                else p.likes.remove(me.guid);
                break;
            case "forum_follow_new": {
                Call.check(!c.p("follow_content").trim().isEmpty(), "请输入评论内容");
                Store.Comment m = new Store.Comment();
                m.id = db.id();
                m.author = me.guid;
                m.content = c.p("follow_content");
                m.dtime = Store.now();
                p.comments.add(m);
                p.update = System.currentTimeMillis() / 1000;
                c.add(Call.o("forum_follow_id", m.id));
                break;
            }
            case "forum_delete": {
                Store.Activity a = p.type.equals("activity") ? db.activity(p.target) : null;
                Store.Team t = p.type.equals("team") ? db.team(p.target) : null;
                Call.check(p.author.equals(me.guid) || a != null && a.creator.equals(me.guid) || t != null && t.creator.equals(me.guid), "没有权限删除该帖子");
                db.posts.remove(p);
                break;
            }
            default:
                Call.check(false, "未知的actioncode");
        }
    }

    /** the fields forum_list and hot_forum_list share */
    static JSONObject post(Store db, Store.Post p, Store.User me) {
        return Call.o("forum_id", p.id, "forum_content", p.content, "forum_dtime", p.dtime, "forum_follows_num", p.comments.size(),
                "is_liked", me != null && p.likes.contains(me.guid) ? "1" : "0", "likes_num", p.likes.size(),
                "nick_name", db.nameOf(p.author), "user_guid", p.author, "user_logo", db.logoOf(p.author), "forum_imgs", Call.a(p.imgs));
    }

    static JSONObject comment(Store db, Store.Comment m) {
        return Call.o("forum_follow_content", m.content, "forum_follow_dtime", m.dtime, "forum_follow_id", m.id,
                "user_guid", m.author, "nick_name", db.nameOf(m.author));
    }
}
