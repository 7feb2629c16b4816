/*
 * Stands in for the app's backend mine.php (own profile, friends, personal folder, schedule): a
 * small replacement, test code only.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

class MineHandler implements BackendServer.Endpoint {
    static final String[] FOLDERS = {"idcard", "studentid", "others"};

    public void handle(Call c) throws Exception {
        Store db = c.db;
        Store.User me = c.me();
        switch (c.action) {
            case "mine_info": {
                JSONObject o = Call.profile(me);
                Call.put(o, "born_date", me.born);
                c.add(o);
                break;
            }
            case "mine_update_info": {
                if (c.params.containsKey("nickname")) me.nickname = c.p("nickname");
                if (c.params.containsKey("sex")) me.sex = c.p("sex");
                if (c.params.containsKey("born_date")) me.born = c.p("born_date");
                if (c.params.containsKey("city")) me.city = c.p("city");
                if (c.params.containsKey("height")) me.height = c.p("height");
                if (c.params.containsKey("weight")) me.weight = c.p("weight");
                break;
            }
            case "mine_update_password":
                Call.check(me.password.equals(c.p("old_password")), "原密码错误");
                Call.check(!c.p("new_password").isEmpty(), "请输入新密码");
                me.password = c.p("new_password");
                break;
            case "mine_friends_list":
                for (String guid : me.friends) c.add(Call.friend(db.user(guid)));
                break;
            case "mine_friends_delete": {
                Store.User other = Call.found(db.user(c.p("del_user_guid")), "用户不存在");
                Call.check(me.friends.remove(other.guid), "对方不是你的好友");
                other.friends.remove(me.guid);
                db.push(other.guid, "delete_friends_info", Call.o("friends_user_guid", me.guid));
                break;
            }
            case "mine_login_out":
                me.clientid = "";
                break;
            case "mine_private":
                for (String type : FOLDERS) {
                    List<JSONObject> imgs = new ArrayList<JSONObject>();
                    for (Store.Image i : db.images) {
                        if (i.owner.equals(me.guid) && i.type.equals(type)) imgs.add(Call.o("id", i.id, "img", i.url));
                    }
                    c.add(Call.o("type", type, "imgs", Call.a(imgs)));
                }
                break;
            case "mine_private_delete": {
                boolean removed = false;
                for (Iterator<Store.Image> i = db.images.iterator(); i.hasNext(); ) {
                    Store.Image img = i.next();
                    if (img.owner.equals(me.guid) && String.valueOf(img.id).equals(c.p("del_id"))) {
                        i.remove();
                        removed = true;
                    }
                }
                Call.check(removed, "图片不存在");
                break;
            }
            case "mine_activity_marks_of_month": {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(Integer.parseInt(c.p("year")), Integer.parseInt(c.p("month")) - 1, 1);
                StringBuilder days = new StringBuilder();
                for (int d = 1, n = day.getActualMaximum(Calendar.DAY_OF_MONTH); d <= n; d++) {
                    day.set(Calendar.DAY_OF_MONTH, d);
                    days.append(d > 1 ? "," : "").append(onDay(db, me, day.getTime()).isEmpty() ? "0" : "1");
                }
                c.add(Call.o("days", days.toString()));
                break;
            }
            case "mine_activity_list_with_day": {
                Date day = Call.found(Store.parse(c.p("date")), "日期格式不正确");
                String date = new SimpleDateFormat("yyyy-MM-dd").format(day);
                for (Store.Activity a : onDay(db, me, day)) {
                    Store.Match match = null;
                    for (Store.Group g : a.groups) {
                        for (Store.Match m : g.matches) {
                            if (m.time.replace('/', '-').startsWith(date) && (plays(db, me, m.home) || plays(db, me, m.away))) match = m;
                        }
                    }
                    c.add(Call.o("activity_id", a.id, "activity_name", a.name, "activity_start_time", a.start,
                            "activity_status_title", ActivityHandler.STATUS[Integer.parseInt(a.status()) - 1],
                            "match_day", match == null ? "0" : "1", "activity_type", relation(db, me, a),
                            "home_team_name", match == null ? "" : db.nameOf(match.home), "home_score", match == null ? "" : match.homeScore,
                            "away_team_name", match == null ? "" : db.nameOf(match.away), "away_score", match == null ? "" : match.awayScore));
                }
                break;
            }
            default:
                Call.check(false, "未知的actioncode");
        }
    }

    /** "1" launched by the user, "2" taking part, "3" followed, "" none */
    static String relation(Store db, Store.User u, Store.Activity a) {
        if (a.creator.equals(u.guid)) return "1";
        if (ActivityHandler.memberState(db, a, u).equals("1")) return "2";
        return a.favs.contains(u.guid) ? "3" : "";
    }

    /** the user's events whose days (start date to end date) hold this day */
    static List<Store.Activity> onDay(Store db, Store.User u, Date day) {
        List<Store.Activity> list = new ArrayList<Store.Activity>();
        for (Store.Activity a : db.activities) {
            Date start = Store.parse(a.start), end = Store.parse(a.end.isEmpty() ? a.start : a.end);
            if (start == null || end == null || relation(db, u, a).isEmpty()) continue;
            Date from = Store.parse(new SimpleDateFormat("yyyy-MM-dd").format(start));
            if (!day.before(from) && !day.after(end)) list.add(a);
        }
        return list;
    }

    /** whether the user is this match side: the user, or a member of the team */
    static boolean plays(Store db, Store.User u, String side) {
        Store.Team t = db.team(side);
        return u.guid.equals(side) || t != null && t.members.contains(u.guid);
    }
}
