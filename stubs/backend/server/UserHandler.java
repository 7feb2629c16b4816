/*
 * Stands in for the app's backend user.php (accounts, user pages, friend requests): a small
 * replacement, test code only.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

class UserHandler implements BackendServer.Endpoint {
    public void handle(Call c) throws Exception {
        Store db = c.db;
        switch (c.action) {
            case "register": {
                Call.check(c.p("phonenumber").matches(SettingHandler.PHONE), "手机号格式不正确");
                Call.check(db.userByPhone(c.p("phonenumber")) == null, "该手机号已注册");
                checkCode(c);
                Call.check(!c.p("password").isEmpty(), "请输入密码");
                Store.User u = db.addUser(c.p("phonenumber"), null, "用户" + c.p("phonenumber").substring(7));
                u.password = c.p("password");
                u.city = c.p("city");
                db.smsCodes.remove(u.phone);
                break;
            }
            case "login": {
                Store.User u = c.p("phonenumber").isEmpty() ? null : db.userByPhone(c.p("phonenumber"));
                Call.check(u != null && u.password.equals(c.p("password")), "手机号或密码错误");
                signIn(db, u, c.p("getui_clientid"));
                c.add(Call.o("user_guid", u.guid, "user_role", u.role));
                break;
            }
            case "auth_callback": {
                Call.check(!c.p("authorization_code").isEmpty() && !c.p("platform").isEmpty(), "授权失败");
                Store.User u = null;
                for (Store.User x : db.users) {
                    if (x.platform.equals(c.p("platform")) && x.authCode.equals(c.p("authorization_code"))) u = x;
                }
                if (u == null) {
                    JSONObject info = c.p("authorization_info").startsWith("{") ? new JSONObject(c.p("authorization_info")) : new JSONObject();
                    u = db.addUser("", null, first(info, "用户" + c.p("authorization_code"), "screen_name", "nickname"));
                    u.logo = first(info, Store.DEFAULT_LOGO, "profile_image_url", "headimgurl", "figureurl_qq_2");
                    u.platform = c.p("platform");
                    u.authCode = c.p("authorization_code");
                }
                signIn(db, u, c.p("getui_clientid"));
                c.add(Call.o("user_guid", u.guid, "user_role", u.role));
                break;
            }
            case "reset_password_check": {
                Call.check(db.userByPhone(c.p("phonenumber")) != null, "该手机号未注册");
                checkCode(c);
                db.resetChecked.add(c.p("phonenumber"));
                String phone = c.p("phonenumber"), code = c.p("verificationcode");
                c.add(Call.o("pwd_token", Sign.md5(Sign.md5(phone.substring(4) + code.substring(0, 3))
                        + Sign.timeStampToken(c.p("timestamp")))));
                break;
            }
            case "reset_password": {
                Store.User u = db.userByPhone(c.p("phonenumber"));
                Call.check(u != null && db.resetChecked.remove(u.phone), "请先验证手机号");
                u.password = c.p("password");
                db.smsCodes.remove(u.phone);
                break;
            }
            case "get_user_info": {
                c.me();
                Store.User u = Call.found(db.user(c.p("target_user_guid")), "用户不存在");
                c.add(Call.profile(u));
                break;
            }
            case "get_user_data_pk": {
                Store.User me = c.me();
                // the requester first: the app plots data[0] as its own side
                List<Store.User> list = new ArrayList<Store.User>();
                list.add(me);
                for (String guid : c.p("user_list").split(",")) {
                    Store.User u = db.user(guid);
                    if (u != null && u != me) list.add(u);
                }
                for (Store.User u : list) {
                    c.add(Call.attrs(Call.o("user_guid", u.guid, "nickname", u.nickname, "sex", u.sex, "level", u.level,
                            "logo", u.logo, "PER", u.per), u));
                }
                break;
            }
            case "search_user_list": {
                Store.User me = c.me();
                String key = c.p("keyword");
                Call.check(!key.isEmpty(), "搜索内容不能为空");
                List<Store.User> found = new ArrayList<Store.User>();
                for (Store.User u : db.users) {
                    if (u != me && (u.nickname.contains(key) || u.phone.equals(key))) found.add(u);
                }
                c.page(found, u -> u.id, u -> Call.o("nickname", u.nickname, "logo", u.logo, "user_guid", u.guid,
                        "user_id", u.id, "city_name", u.city, "sex", u.sex, "age", u.age(), "height", u.height,
                        "weight", u.weight, "user_tags", u.tags, "level", u.level, "user_attribute", Call.attributes(u)));
                break;
            }
            case "new_friends_apply": {
                final Store.User me = c.me();
                final Store.User to = Call.found(db.user(c.p("target_user_guid")), "用户不存在");
                Call.check(to != me, "不能添加自己为好友");
                Call.check(!me.friends.contains(to.guid), "你们已经是好友了");
                for (Store.Message m : db.messages) {
                    Call.check(!(m.code.equals("101") && m.from.equals(me.guid) && m.to.equals(to.guid) && m.status.equals("2")), "已发送过好友申请");
                }
                Store.Message m = db.message("101", me.guid, to.guid, "好友申请", me.nickname + "请求添加你为好友", me.guid, "", me.guid);
                m.onAccept = () -> {
                    db.makeFriends(me, to);
                    db.message("102", to.guid, me.guid, "好友申请", to.nickname + "通过了你的好友申请", to.guid, "", null);
                };
                m.onRefuse = () -> db.message("102", to.guid, me.guid, "好友申请", to.nickname + "拒绝了你的好友申请", to.guid, "", null);
                break;
            }
            case "get_user_team": {
                Store.User me = c.me();
                for (Store.Team t : db.teams) {
                    boolean mine = c.p("type").equals("1") ? t.creator.equals(me.guid) : t.members.contains(me.guid);
                    if (mine && (c.p("sport_name").isEmpty() || c.p("sport_name").equals(t.sport))) c.add(Call.team(t));
                }
                break;
            }
            default:
                Call.check(false, "未知的actioncode");
        }
    }

    /** a login from another client id ends the one before it: forced_logout goes to the old client id */
    private static void signIn(Store db, Store.User u, String clientid) {
        if (!u.clientid.isEmpty() && !u.clientid.equals(clientid)) db.push(u.guid, "forced_logout", new JSONObject());
        u.clientid = clientid;
    }

    /** the verification code must be the last one sent to this phone */
    private static void checkCode(Call c) {
        String code = c.db.smsCodes.get(c.p("phonenumber"));
        Call.check(code != null && code.equals(c.p("verificationcode")), "验证码错误");
    }

    private static String first(JSONObject info, String fallback, String... keys) {
        for (String k : keys) if (!info.optString(k).isEmpty()) return info.optString(k);
        return fallback;
    }
}
