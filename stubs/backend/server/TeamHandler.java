/*
 * Stands in for the app's backend team.php (team pages, members, applications, invitations): a
 * small replacement, test code only. Teams themselves come from Store.addTeam.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

class TeamHandler implements BackendServer.Endpoint {
    public void handle(Call c) {
        final Store db = c.db;
        final Store.User me = c.me();
        if (c.action.equals("team_list")) {
            for (Store.Team t : db.teams) {
                if (t.members.contains(me.guid)) {
                    JSONObject o = Call.team(t);
                    o.remove("team_sport_name");
                    Call.put(o, "team_creator_guid", t.creator);
                    c.add(o);
                }
            }
            return;
        }
        final Store.Team t = Call.found(db.team(c.p("team_id")), "球队不存在");
        boolean creator = t.creator.equals(me.guid);
        switch (c.action) {
            case "team_detail": {
                List<JSONObject> members = new ArrayList<JSONObject>();
                for (String guid : t.members) members.add(Call.o("user_guid", guid, "logo", db.logoOf(guid)));
                c.add(Call.o("team_name", t.name, "creator_guid", t.creator, "team_city", t.city, "team_logo", t.logo,
                        "team_sport_name", t.sport, "is_creator", creator ? "1" : "0",
                        "is_members", t.members.contains(me.guid) ? "1" : "0", "team_members_count", t.members.size(),
                        "team_intro", t.intro, "team_is_need2check", t.need2check, "team_members", Call.a(members)));
                break;
            }
            case "team_members_list":
                for (String guid : t.members) {
                    Store.User u = db.user(guid);
                    c.add(Call.o("user_guid", guid, "user_logo", u.logo, "user_nickname", u.nickname,
                            "user_role", guid.equals(t.creator) ? "1" : "0", "city_name", u.city));
                }
                break;
            case "team_delete_member": {
                Call.check(creator, "只有队长可以删除队员");
                String guid = c.p("del_user_guid");
                Call.check(!guid.equals(t.creator), "不能删除队长");
                Call.check(t.members.remove(guid), "该用户不是球队成员");
                message(db, "204", t, guid, "你已被移出球队" + t.name, null);
                db.pushTeam(guid, t, false);
                break;
            }
            case "team_member_application": {
                Call.check(!t.members.contains(me.guid), "你已是球队成员");
                if (t.invited.contains(me.guid) || !t.need2check.equals("1")) {
                    join(db, t, me);
                    c.add(Call.o("apply_return", "1"));
                    break;
                }
                for (Store.Message m : db.messages) {
                    Call.check(!(m.code.equals("201") && m.status.equals("2") && m.target.equals(String.valueOf(t.id))
                            && me.guid.equals(m.applicant)), "已提交申请，请等待审核");
                }
                Store.Message m = message(db, "201", t, t.creator, me.nickname + "申请加入球队" + t.name, me.guid);
                m.onAccept = () -> {
                    join(db, t, me);
                    message(db, "203", t, me.guid, "你已加入球队" + t.name, null);
                };
                m.onRefuse = () -> message(db, "203", t, me.guid, "球队" + t.name + "拒绝了你的申请", null);
                c.add(Call.o("apply_return", "2"));
                break;
            }
            case "team_delete":
                Call.check(creator, "只有队长可以解散球队");
                db.teams.remove(t);
                for (Store.Activity a : db.activities) {
                    a.members.remove(String.valueOf(t.id));
                    a.pending.remove(String.valueOf(t.id));
                }
                for (String guid : t.members) {
                    if (!guid.equals(me.guid)) message(db, "206", t, guid, "球队" + t.name + "已解散", null);
                    db.pushTeam(guid, t, false);
                }
                break;
            case "team_member_leave":
                Call.check(!creator, "队长不能退出球队，请解散球队");
                Call.check(t.members.remove(me.guid), "你不是球队成员");
                message(db, "205", t, t.creator, me.nickname + "退出了球队" + t.name, null);
                break;
            case "team_invite_friends_list": {
                List<Store.User> friends = new ArrayList<Store.User>();
                for (String guid : me.friends) if (!t.members.contains(guid)) friends.add(db.user(guid));
                c.page(friends, u -> u.id, Call::invitee);
                break;
            }
            case "team_member_invite":
                Call.check(t.members.contains(me.guid), "你不是球队成员");
                for (String guid : c.p("to_user_guid").split(",")) {
                    Store.User u = db.user(guid);
                    if (u == null || t.members.contains(guid)) continue;
                    t.invited.add(guid);
                    message(db, "202", t, guid, me.nickname + "邀请你加入球队" + t.name, null);
                }
                break;
            case "team_update":
                Call.check(creator, "只有队长可以修改球队资料");
                Call.check(!c.p("team_name").isEmpty(), "团队名称不能为空");
                t.name = c.p("team_name");
                t.intro = c.p("team_intro");
                break;
            case "team_match_list":
                // the matches the team plays in, from every event's schedule
                for (Store.Activity a : db.activities) {
                    for (Store.Group g : a.groups) {
                        for (Store.Match m : g.matches) {
                            String id = String.valueOf(t.id);
                            if (id.equals(m.home) || id.equals(m.away)) {
                                JSONObject o = ActivityHandler.match(db, m);
                                Call.put(o, "activity_id", a.id);
                                Call.put(o, "activity_name", a.name);
                                c.add(o);
                            }
                        }
                    }
                }
                break;
            default:
                Call.check(false, "未知的actioncode");
        }
    }

    static void join(Store db, Store.Team t, Store.User u) {
        t.members.add(u.guid);
        t.invited.remove(u.guid);
        if (!u.guid.equals(t.creator)) message(db, "205", t, t.creator, u.nickname + "加入了球队" + t.name, null);
        db.pushTeam(u.guid, t, true);
    }

    /** a team message (2xx): the app opens the team and reads from_user_guid as its creator */
    static Store.Message message(Store db, String code, Store.Team t, String to, String content, String applicant) {
        return db.message(code, t.creator, to, "球队消息", content, String.valueOf(t.id), String.valueOf(t.id), applicant);
    }
}
