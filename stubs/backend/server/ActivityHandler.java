/*
 * Stands in for the app's backend activity.php (events: lists, details, entrants, invitations,
 * notices, groups, matches and scores): a small replacement, test code only. Events come from
 * Store.addActivity.
 */
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityHandler implements BackendServer.Endpoint {
    static final String[] STATUS = {"进行中", "报名中", "已结束"};

    public void handle(Call c) throws JSONException {
        final Store db = c.db;
        switch (c.action) {
            case "activity_list":
            case "activity_list_adv": {
                c.meOrGuest();
                boolean adv = c.action.equals("activity_list_adv");
                List<Store.Activity> found = new ArrayList<Store.Activity>();
                for (Store.Activity a : db.activities) {
                    if (c.p("recommend").equals("1") && !a.hot) continue;
                    if (!a.city.contains(c.p(adv ? "keyword_city" : "guest_city")) || adv && !a.name.contains(c.p("keyword_title"))) continue;
                    if (adv && !c.p("match_type").matches("0?") && !c.p("match_type").equals(a.matchType)) continue;
                    found.add(a);
                }
                c.page(found, a -> a.id, a -> {
                    JSONObject o = Call.o("activity_dtime", a.dtime, "activity_id", a.id, "activity_logo", a.logo,
                            "activity_name", a.name, "activity_user_guid", a.creator, "activity_user_logo", db.logoOf(a.creator),
                            "sport_name", a.sport, "activity_fav_num", a.favs.size(), "activity_address", a.address,
                            "activity_offical", a.official, "activity_status", a.status());
                    if (!adv) putInt(o, "sortid", a.id);
                    return o;
                });
                return;
            }
            case "activity_delete_notice": {
                Store.User me = c.me();
                for (Store.Activity a : db.activities) {
                    for (Iterator<Store.Notice> i = a.notices.iterator(); i.hasNext(); ) {
                        if (String.valueOf(i.next().id).equals(c.p("notice_id"))) {
                            Call.check(a.creator.equals(me.guid), "只有发起人可以删除公告");
                            i.remove();
                            return;
                        }
                    }
                }
                throw new Call.Fail(Sign.CODE_FAIL, "公告不存在");
            }
            case "activity_new": {
                Store.User me = c.me();
                Call.check(c.p("activity_type").matches("[12]"), "请选择参赛方式");
                Store.Team rival = c.p("pk_team_id").isEmpty() ? null : Call.found(db.team(c.p("pk_team_id")), "球队不存在");
                Call.check(rival == null || c.p("activity_type").equals("2"), "挑战球队须为球队赛");
                checkFields(c);
                Store.Activity a = fill(c, db.addActivity(me, c.p("activity_name"), rival == null ? "" : rival.sport, c.p("activity_type")));
                if (rival != null) message(db, "302", me.guid, rival.creator, me.nickname + "向球队" + rival.name + "发起挑战：" + a.name, String.valueOf(a.id), null);
                return;
            }
            case "activity_match_manage":
            case "activity_match_score_manage":
            case "activity_delete_match":
                manageMatches(c, db, c.me());
                return;
        }
        final Store.Activity a = Call.found(db.activity(c.p("activity_id")), "活动不存在");
        String id = String.valueOf(a.id);
        switch (c.action) {
            case "activity_detail": {
                Store.User me = c.meOrGuest();
                Store.User creator = db.user(a.creator);
                c.add(Call.o("activity_id", a.id, "match_type", a.matchType, "creator_guid", a.creator,
                        "creator_nick_name", creator.nickname, "creator_logo", creator.logo, "activity_name", a.name,
                        "sport_name", a.sport, "activity_logo", a.logo, "activity_is_need2check", a.need2check,
                        "activity_content", a.content, "activity_type", a.teamMatch() ? "2" : "1",
                        "is_member", me == null ? "0" : memberState(db, a, me), "is_fav", me != null && a.favs.contains(me.guid) ? "1" : "0",
                        "is_modify", me != null && a.creator.equals(me.guid) ? "1" : "0", "fav_num", a.favs.size(),
                        "is_offical", a.official, "statistics_url", Store.WEB_URL + "statistics/" + a.id,
                        "activity_need_proof", a.needProof, "need_idcard", a.needIdcard, "need_insurance", a.needInsurance,
                        "need_studentid", a.needStudentid, "need_other", a.needOther, "activity_start_time", a.start,
                        "activity_deadline", a.deadline, "activity_end_time", a.end, "activity_city", a.city,
                        "activity_address", a.address, "activity_max_num", a.maxNum, "min_age", a.minAge,
                        "max_age", a.maxAge, "activity_status", a.status()));
                break;
            }
            case "activity_members_list": {
                c.meOrGuest();
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (String m : a.members) {
                    Store.User u = db.user(m);
                    list.add(Call.o("id", m, "logo", db.logoOf(m), "name", db.nameOf(m), "city_name", u != null ? u.city : db.team(m).city));
                }
                c.add(Call.o("activity_type", a.teamMatch() ? "2" : "1", "list", Call.a(list)));
                break;
            }
            case "activity_match_list":
                c.meOrGuest();
                for (Store.Group g : a.groups) {
                    JSONObject o = Call.o("group_id", g.id, "group_name", g.name);
                    JSONArray rounds = new JSONArray();
                    JSONObject round = null;
                    for (Store.Match m : g.matches) {
                        if (round == null || !round.getString("round").equals(m.round)) {
                            round = Call.o("round", m.round, "list", new JSONArray());
                            rounds.put(round);
                        }
                        round.getJSONArray("list").put(match(db, m));
                    }
                    // a group without matches has no round_data: the agenda shows it as not arranged
                    if (rounds.length() > 0) Call.put(o, "round_data", rounds);
                    c.add(o);
                }
                break;
            case "activity_join": {
                Store.User me = c.me();
                Call.check(a.status().equals("2"), "活动不在报名期");
                if (c.p("team_id").matches("0?")) {
                    Call.check(!a.teamMatch(), "请选择参赛球队");
                    enter(db, a, me.guid, me, false);
                } else {
                    enter(db, a, myTeam(c, db, me, a), me, false);
                }
                break;
            }
            case "activity_myteam_add": {
                Store.User me = c.me();
                enter(db, a, myTeam(c, db, me, a), me, a.creator.equals(me.guid));
                break;
            }
            case "activity_fav": {
                Store.User me = c.me();
                if (!a.favs.remove(me.guid)) a.favs.add(me.guid);
                break;
            }
            case "activity_member_leave": {
                Store.User me = c.me();
                boolean left = false;
                for (String m : all(a)) {
                    Store.Team t = db.team(m);
                    if (m.equals(me.guid) || a.teamMatch() && t != null && t.creator.equals(me.guid)) {
                        left |= a.members.remove(m) | a.pending.remove(m);
                    }
                }
                Call.check(left, "你没有参加该活动");
                break;
            }
            case "activity_member_delete": {
                Store.User me = c.me();
                Call.check(a.creator.equals(me.guid), "只有发起人可以删除参赛者");
                String m = a.teamMatch() ? c.p("del_team_id") : c.p("del_user_guid");
                Call.check(a.members.remove(m), "该参赛者不存在");
                Store.Team t = db.team(m);
                message(db, "304", me.guid, t == null ? m : t.creator, "你已被移出活动" + a.name, id, null);
                break;
            }
            case "activity_delete": {
                Store.User me = c.me();
                Call.check(a.creator.equals(me.guid), "只有发起人可以解散活动");
                db.activities.remove(a);
                for (String m : all(a)) {
                    Store.Team t = db.team(m);
                    message(db, "308", me.guid, t == null ? m : t.creator, "活动" + a.name + "已解散", id, null);
                }
                break;
            }
            case "activity_invite_friends_list": {
                Store.User me = c.me();
                List<Store.User> friends = new ArrayList<Store.User>();
                for (String guid : me.friends) if (!all(a).contains(guid)) friends.add(db.user(guid));
                c.page(friends, u -> u.id, Call::invitee);
                break;
            }
            case "activity_invite": {
                Store.User me = c.me();
                for (String guid : c.p("invite_user_guid").split(",")) {
                    if (db.user(guid) != null) message(db, "302", me.guid, guid, me.nickname + "邀请你参加活动" + a.name, id, null);
                }
                break;
            }
            case "activity_notice_list":
                c.me();
                c.page(a.notices, n -> n.id, n -> Call.o("notice_id", n.id, "notice_content", n.content, "notice_time", n.time));
                break;
            case "activity_new_group": {
                Call.check(a.creator.equals(c.me().guid), "只有发起人可以编排赛程");
                Call.check(!c.p("group_name").trim().isEmpty(), "请输入分组名称");
                Store.Group g = new Store.Group();
                g.id = db.id();
                g.name = c.p("group_name");
                g.activity = a;
                a.groups.add(g);
                c.add(Call.o("group_id", g.id));
                break;
            }
            case "activity_update":
                Call.check(a.creator.equals(c.me().guid), "只有发起人可以修改活动");
                checkFields(c);
                fill(c, a);
                break;
            case "activity_add_notice": {
                Call.check(a.creator.equals(c.me().guid), "只有发起人可以发布公告");
                Call.check(!c.p("notice_content").trim().isEmpty(), "请输入公告内容");
                db.addNotice(a, c.p("notice_content"));
                for (String m : a.members) {
                    Store.Team t = db.team(m);
                    message(db, "305", a.creator, t == null ? m : t.creator, "活动" + a.name + "发布了公告：" + c.p("notice_content"), id, null);
                }
                break;
            }
            default:
                Call.check(false, "未知的actioncode");
        }
    }

    private static void checkFields(Call c) {
        Call.check(!c.p("activity_name").trim().isEmpty() && !c.p("activity_address").trim().isEmpty(), "请填写完整信息");
        Call.check(Store.parse(c.p("activity_start_time")) != null, "请选择活动时间");
    }

    /** the fields activity_new and activity_update send; limits left empty become "0" */
    private static Store.Activity fill(Call c, Store.Activity a) {
        a.name = c.p("activity_name");
        a.content = c.p("activity_content");
        a.start = c.p("activity_start_time");
        a.end = c.p("activity_end_time");
        a.deadline = c.p("activity_deadline");
        a.city = c.p("activity_city");
        a.address = c.p("activity_address");
        a.maxNum = c.p("activity_max_num").isEmpty() ? "0" : c.p("activity_max_num");
        a.minAge = c.p("min_age").isEmpty() ? "0" : c.p("min_age");
        a.maxAge = c.p("max_age").isEmpty() ? "0" : c.p("max_age");
        a.need2check = flag(c, "activity_is_need2check");
        a.needProof = flag(c, "activity_need_proof");
        a.needIdcard = flag(c, "need_idcard");
        a.needInsurance = flag(c, "need_insurance");
        a.needStudentid = flag(c, "need_studentid");
        a.needOther = flag(c, "need_other");
        c.db.page(Store.WEB_URL + "statistics/" + a.id, a.name);
        return a;
    }

    private static String flag(Call c, String key) {
        return c.p(key).equals("1") ? "1" : "0";
    }

    /** activity_match_manage (a group's whole schedule), activity_match_score_manage, activity_delete_match */
    private static void manageMatches(Call c, Store db, Store.User me) throws JSONException {
        if (c.action.equals("activity_match_manage")) {
            Store.Group g = Call.found(db.group(c.p("group_id")), "分组不存在");
            Call.check(g.activity.creator.equals(me.guid), "只有发起人可以编排赛程");
            JSONArray rounds = new JSONArray(c.p("round_data"));
            List<Store.Match> matches = new ArrayList<Store.Match>();
            for (int i = 0; i < rounds.length(); i++) {
                JSONArray list = rounds.getJSONObject(i).optJSONArray("list");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject o = list.getJSONObject(j);
                    Call.check(!o.optString("match_home_guid").isEmpty() && !o.optString("match_away_guid").isEmpty()
                            && !o.optString("match_time").isEmpty() && !o.optString("match_address").isEmpty(), "请完善比赛信息");
                    Store.Match m = db.match(o.optString("match_id"));
                    if (m == null || m.group != g) {
                        m = new Store.Match();
                        m.id = db.id();
                        m.group = g;
                        db.page(Store.WEB_URL + "match/" + m.id, g.activity.name + " " + g.name);
                    }
                    m.round = rounds.getJSONObject(i).optString("round", String.valueOf(i + 1));
                    m.home = o.optString("match_home_guid");
                    m.homeLogo = o.optString("match_home_logo", db.logoOf(m.home));
                    m.away = o.optString("match_away_guid");
                    m.awayLogo = o.optString("match_away_logo", db.logoOf(m.away));
                    m.time = o.optString("match_time");
                    m.address = o.optString("match_address");
                    matches.add(m);
                }
            }
            g.matches.clear();
            g.matches.addAll(matches);
            return;
        }
        Store.Match m = Call.found(db.match(c.p("match_id")), "比赛不存在");
        Call.check(m.group.activity.creator.equals(me.guid), "只有发起人可以管理比赛");
        if (c.action.equals("activity_delete_match")) {
            m.group.matches.remove(m);
        } else {
            Call.check(c.p("home_score").matches("\\d+") && c.p("away_score").matches("\\d+"), "请输入比分");
            m.homeScore = c.p("home_score");
            m.awayScore = c.p("away_score");
        }
    }

    /** a match row with the entrants' present names; the winner, loser and tie come from the scores ("" until played) */
    static JSONObject match(Store db, Store.Match m) {
        boolean played = !m.homeScore.isEmpty(), homeWins = played && Integer.parseInt(m.homeScore) >= Integer.parseInt(m.awayScore);
        return Call.o("match_id", m.id, "match_home_guid", m.home, "match_home_name", db.nameOf(m.home), "match_home_logo", m.homeLogo,
                "match_url", Store.WEB_URL + "match/" + m.id, "match_away_guid", m.away, "match_away_name", db.nameOf(m.away),
                "match_away_logo", m.awayLogo, "match_time", m.time, "match_address", m.address,
                "winner_guid", !played ? "" : homeWins ? m.home : m.away, "loser_guid", !played ? "" : homeWins ? m.away : m.home,
                "is_tie", played && m.homeScore.equals(m.awayScore) ? "1" : "0",
                "winner_score", !played ? "" : homeWins ? m.homeScore : m.awayScore, "loser_score", !played ? "" : homeWins ? m.awayScore : m.homeScore);
    }

    /** "1" taking part (in person or through a team) or its creator, "2" waiting for review, "0" not */
    static String memberState(Store db, Store.Activity a, Store.User u) {
        if (a.creator.equals(u.guid)) return "1";
        String state = "0";
        for (String m : all(a)) {
            Store.Team t = db.team(m);
            if (m.equals(u.guid) || a.teamMatch() && t != null && t.members.contains(u.guid)) {
                if (a.members.contains(m)) return "1";
                state = "2";
            }
        }
        return state;
    }

    static List<String> all(Store.Activity a) {
        List<String> all = new ArrayList<String>(a.members);
        all.addAll(a.pending);
        return all;
    }

    /** the team named by team_id, which the user leads, for a team match */
    private static String myTeam(Call c, Store db, Store.User me, Store.Activity a) {
        Store.Team t = Call.found(db.team(c.p("team_id")), "球队不存在");
        Call.check(a.teamMatch(), "该活动为个人赛");
        Call.check(t.creator.equals(me.guid), "只有队长可以报名");
        return String.valueOf(t.id);
    }

    /** enters a user or team; with review on, the creator gets a request (301 user, 306 team) */
    private static void enter(final Store db, final Store.Activity a, final String entrant, final Store.User actor, boolean direct) {
        Call.check(!all(a).contains(entrant), "已报名该活动");
        Call.check(!a.maxNum.matches("[1-9]\\d*") || a.members.size() < Integer.parseInt(a.maxNum), "报名人数已满");
        if (direct || !a.need2check.equals("1") || a.creator.equals(actor.guid)) {
            a.members.add(entrant);
            return;
        }
        a.pending.add(entrant);
        final String id = String.valueOf(a.id);
        Store.Message m = message(db, a.teamMatch() ? "306" : "301", actor.guid, a.creator,
                db.nameOf(entrant) + "申请参加活动" + a.name, a.teamMatch() ? entrant : id, actor.guid);
        m.onAccept = () -> {
            a.pending.remove(entrant);
            a.members.add(entrant);
            message(db, "303", a.creator, actor.guid, "你已成功报名活动" + a.name, id, null);
        };
        m.onRefuse = () -> {
            a.pending.remove(entrant);
            message(db, "303", a.creator, actor.guid, "活动" + a.name + "拒绝了你的报名", id, null);
        };
    }

    static Store.Message message(Store db, String code, String from, String to, String content, String target, String applicant) {
        return db.message(code, from, to, "活动消息", content, target, "", applicant);
    }

    private static void putInt(JSONObject o, String key, int value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
