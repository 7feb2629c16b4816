/*
 * Stands in for the app's backend message.php (the messages other users' actions made): a small
 * replacement, test code only.
 */
package server;

import java.util.ArrayList;
import java.util.List;

class MessageHandler implements BackendServer.Endpoint {
    public void handle(Call c) {
        Store db = c.db;
        Store.User me = c.me();
        List<Store.Message> mine = new ArrayList<Store.Message>();
        for (Store.Message m : db.messages) if (m.to.equals(me.guid)) mine.add(m);
        if (c.action.equals("message_list")) {
            c.page(mine, m -> m.id, m -> Call.message(db, m));
            return;
        }
        Store.Message m = null;
        for (Store.Message x : mine) if (String.valueOf(x.id).equals(c.p("message_id"))) m = x;
        Call.found(m, "消息不存在");
        switch (c.action) {
            case "message_delete":
                db.messages.remove(m);
                break;
            case "message_read_callback":
                m.read = "1";
                break;
            case "message_apply_check": {
                Call.check(m.status.equals("2"), "该申请已处理");
                boolean pass = c.p("apply_return").equals("1");
                m.status = pass ? "1" : "0";
                m.read = "1";
                Runnable then = pass ? m.onAccept : m.onRefuse;
                if (then != null) then.run();
                // the app stores every returned row as a friend: only an accepted friend request has one
                if (pass && m.code.equals("101")) c.add(Call.friend(db.user(m.applicant)));
                break;
            }
            default:
                Call.check(false, "未知的actioncode");
        }
    }
}
