/*
 * Tests the news screen and push handling: one user drives the app while the other acts through
 * signed HTTP calls to the test server, as his own device would. The server queues push payloads
 * per client id. deliverPushes hands this install's queued payloads to the push SDK, whose
 * receiver updates the app, then idles so the screens catch up. inForeground sets what the
 * ActivityManager reports; the tests expect a badge while the app is on top and a system
 * notification when it is not. open follows the activity a home button started and builds it with
 * its intent, because Robolectric only records the start.
 */
package com.action.hzzq.sporter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.ContactsActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.NewsActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.receiver.PushReceiver;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.Tool;
import com.igexin.sdk.PushManager;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

/** News and push payloads: A uses the app, B acts through the server as his own app would. */
public class NewsTest extends AppHarness {

    private Store.User a, b;
    /**
     * Set by startAsA; badge() and open() read it.
     */
    private MainActivity main;

    @Before
    public void twoUsers() {
        a = server.data().addUser("13800000001", "secretA", "Alice");
        b = server.data().addUser("13800000002", "secretB", "Bob");
        // Every test begins with the app on top.
        inForeground(true);
    }

    @Test
    public void friendApplicationAcceptedFromTheNews() throws Exception {
        startAsA();
        assertEquals(View.GONE, badge().getVisibility());
        // The application is queued as a push, and also as a message, so nothing shows until
        // deliverPushes runs.
        as(b, "user.php", "actioncode", "new_friends_apply", "target_user_guid", a.guid);
        deliverPushes();
        assertEquals(View.VISIBLE, badge().getVisibility());
        // In the foreground the push only shows the badge; no system notification is posted.
        assertTrue(notifications().getAllNotifications().isEmpty());

        ActivityController<NewsActivity> screen = open(R.id.linearLayout_navigation_message, NewsActivity.class);
        NewsActivity news = screen.get();
        assertTrue(screenText(news).contains("Bob | Bob请求添加你为好友 | 拒绝 | 同意"));
        ListView list = listOf(news);
        // Accepting writes the friendship to the local friends table and to the server, and the
        // row switches to its accepted label.
        list.getChildAt(0).findViewById(R.id.relativeLayout_newslist_item_pass_button).performClick();
        waitUntil("B in A's friends", () -> FriendsInfoDataBase.getInstance(news).hasFriendsWithGuidAndFriendsGuid(a.guid, b.guid));
        assertTrue(a.friends.contains(b.guid));
        assertTrue(screenText(news).contains("Bob | Bob请求添加你为好友 | 已同意"));

        // Tapping the row opens the applicant's profile with his guid as user_id and reports the
        // message as read to the server.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(SearchFriendsMessageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(b.guid, page.getStringExtra("user_id"));
        waitUntil("message_read_callback", () -> server.log.contains("message.php message_read_callback"));

        // A long press followed by confirming deletes the message on the server and removes the
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("message_delete", () -> server.log.contains("message.php message_delete"));
        assertTrue(messagesTo(a).isEmpty());
        assertFalse(screenText(news).contains("Bob"));

        news.findViewById(R.id.ib_news_left).performClick();
        assertTrue(news.isFinishing());
        // Driving the controller through pause, stop and destroy, then idling, lets MainActivity
        // refresh, and the badge disappears.
        screen.pause().stop().destroy();
        idle();
        assertEquals(View.GONE, badge().getVisibility());
        ContactsActivity contacts = open(R.id.linearLayout_navigation_contacts, ContactsActivity.class).get();
        assertTrue(screenText(contacts).contains("Bob"));
    }

    @Test
    public void pushPayloadsChangeWhatTheAppShows() throws Exception {
        startAsA();
        // the client id: kept by the receiver, which starts MainService
        assertEquals(PushManager.getInstance().getClientid(main), PushReceiver.ClientId);
        // The first started service is MainService, started by the receiver.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());

        ContactsActivity contacts = open(R.id.linearLayout_navigation_contacts, ContactsActivity.class).get();
        // Becoming friends on the server queues a push; once delivered, the open contacts screen
        // lists the new friend.
        server.data().makeFriends(a, b);
        deliverPushes();
        assertTrue(screenText(contacts).contains("Bob"));
        as(b, "mine.php", "actioncode", "mine_friends_delete", "del_user_guid", a.guid);
        deliverPushes();
        assertFalse(screenText(contacts).contains("Bob"));

        Store.Team team = server.data().addTeam(b, "猛虎队", "篮球", "杭州");
        // A team invite pushed in the foreground shows the badge.
        as(b, "team.php", "actioncode", "team_member_invite", "team_id", "" + team.id, "to_user_guid", a.guid);
        deliverPushes();
        assertEquals(View.VISIBLE, badge().getVisibility());
        // A accepts on another device
        as(a, "team.php", "actioncode", "team_member_application", "team_id", "" + team.id);
        deliverPushes();
        contacts.findViewById(R.id.linearLayout_contactsactivity_team).performClick();
        assertTrue(screenText(contacts).contains("猛虎队"));

        // With the app in the background, a team push is posted as a system notification, and the
        // team still leaves the contacts list.
        inForeground(false);
        as(b, "team.php", "actioncode", "team_delete", "team_id", "" + team.id);
        deliverPushes();
        assertFalse(screenText(contacts).contains("猛虎队"));
        Notification shown = notifications().getAllNotifications().get(0);
        // The notification text counts two notices.
        assertEquals("您有2条新的通知", shadowOf(shown).getContentText());

        // A logs in on another phone: the push logs this one out
        as(a, "user.php", "actioncode", "login", "phonenumber", a.phone, "password", a.password, "getui_clientid", "another-phone");
        deliverPushes();
        // The drawer name falls back to the default title string and the stored login guid is
        // emptied.
        assertEquals(main.getString(R.string.MainActivity_fragment_title_username),
                ((TextView) leftMenu(main).findViewById(R.id.textView_navigation_login_name)).getText().toString());
        assertEquals("", LoginUserInfoDataBase.getInstance(main).getUserInfo().getUser_guid());
    }

    @Test
    public void nothingCachedLoadsTheListAndARefusalMakesNoFriend() throws Exception {
        startAsA();
        // No pushes are delivered, so the news screen has to fetch message_list itself when
        // opened.
        as(b, "user.php", "actioncode", "new_friends_apply", "target_user_guid", a.guid);
        NewsActivity news = open(R.id.linearLayout_navigation_message, NewsActivity.class).get();
        waitUntil("message_list", () -> screenText(news).contains("Bob"));
        listOf(news).getChildAt(0).findViewById(R.id.relativeLayout_newslist_item_refuse_button).performClick();
        waitUntil("message_apply_check", () -> server.log.contains("message.php message_apply_check"));
        assertTrue(screenText(news).contains("Bob请求添加你为好友 | 已拒绝"));
        // The refusal sends the applicant a message naming the refuser.
        assertEquals("Alice拒绝了你的好友申请", messagesTo(b).get(0).content);
        assertFalse(a.friends.contains(b.guid));
        // Neither the server nor the local friends table gains the friendship.
        assertFalse(FriendsInfoDataBase.getInstance(news).hasFriendsWithGuidAndFriendsGuid(a.guid, b.guid));
    }

    @Test
    public void anApplicationHandledElsewhereShowsTheServersError() throws Exception {
        startAsA();
        as(b, "user.php", "actioncode", "new_friends_apply", "target_user_guid", a.guid);
        NewsActivity news = open(R.id.linearLayout_navigation_message, NewsActivity.class).get();
        waitUntil("message_list", () -> screenText(news).contains("Bob"));
        // The application is settled directly on the server first, so the app's later accept is
        // rejected.
        as(a, "message.php", "actioncode", "message_apply_check", "message_id", "" + messagesTo(a).get(0).id, "apply_return", "0");
        listOf(news).getChildAt(0).findViewById(R.id.relativeLayout_newslist_item_pass_button).performClick();
        // The toast shows the server's message followed by its error code in parentheses, here
        // 1001.
        waitUntil("the error", () -> "该申请已处理(1001)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.friends.contains(b.guid));
    }

    @Test
    public void teamAndEventMessagesOpenTheirPages() throws Exception {
        Store.Team team = server.data().addTeam(b, "猛虎队", "篮球", "杭州");
        Store.Activity event = server.data().addActivity(b, "周末篮球赛", "篮球", "1");
        startAsA();
        as(b, "team.php", "actioncode", "team_member_invite", "team_id", "" + team.id, "to_user_guid", a.guid);
        as(b, "activity.php", "actioncode", "activity_invite", "activity_id", "" + event.id, "invite_user_guid", a.guid);
        NewsActivity news = open(R.id.linearLayout_navigation_message, NewsActivity.class).get();
        // The event invite was sent last and is listed first, so rows run newest first.
        waitUntil("message_list", () -> screenText(news).contains("Bob邀请你参加活动周末篮球赛"));
        ListView list = listOf(news);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent eventPage = shadowOf(news).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), eventPage.getComponent().getClassName());
        // Row 0 opens the event page with activity_id; row 1 opens the team page with team_id,
        // both as strings.
        assertEquals("" + event.id, eventPage.getStringExtra("activity_id"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent teamPage = shadowOf(news).getNextStartedActivity();
        assertEquals(SearchTeamsMessageActivity.class.getName(), teamPage.getComponent().getClassName());
        assertEquals("" + team.id, teamPage.getStringExtra("team_id"));
    }

    @Test
    public void clearingAllIsLocalOnly() throws Exception {
        startAsA();
        as(b, "user.php", "actioncode", "new_friends_apply", "target_user_guid", a.guid);
        NewsActivity news = open(R.id.linearLayout_navigation_message, NewsActivity.class).get();
        waitUntil("message_list", () -> screenText(news).contains("Bob"));
        news.findViewById(R.id.ib_news_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clearing removes the rows on screen, while the server still holds the one message.
        assertFalse(screenText(news).contains("Bob"));
        assertEquals(1, messagesTo(a).size());
        ((PullToRefreshListView) news.findViewById(R.id.pullToRefreshListView_news_list)).doPullRefreshing(true, 0);
        waitUntil("message_list again", () -> screenText(news).contains("Bob"));
    }

    private void startAsA() {
        main = startApp();
        login(main, a.phone, "secretA");
    }

    /** Clicks a home button and launches the screen it started. */
    private <T extends android.app.Activity> ActivityController<T> open(int button, Class<T> type) {
        main.findViewById(button).performClick();
        // Fails unless the click started an activity of the expected type.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; the idle that follows lets first loads finish.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    private View badge() {
        return main.findViewById(R.id.linearLayout_navigation_message_count);
    }

    private static ListView listOf(NewsActivity news) {
        return ((PullToRefreshListView) news.findViewById(R.id.pullToRefreshListView_news_list)).getRefreshableView();
    }

    /** Waits for the call the server is answering, if any. */
    private List<Store.Message> messagesTo(Store.User u) {
        // Copies, under the store's lock, every message addressed to the user, in store order, so
        // the list can be read after the lock is released.
        List<Store.Message> to = new ArrayList<Store.Message>();
        synchronized (server.data()) {
            for (Store.Message m : server.data().messages) {
                if (m.to.equals(u.guid)) {
                    to.add(m);
                }
            }
        }
        return to;
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** What the task list tells PushReceiver: the app on top, or another app. */
    private static void inForeground(boolean appOnTop) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // One process entry with this package; FOREGROUND marks the app as on top, CACHED as not.
        process.pkgList = new String[] {app.getPackageName()};
        process.importance = appOnTop ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A user's own app elsewhere: one signed call to the server (a login signed with the phone), which must succeed. */
    private static JSONObject as(Store.User u, String php, String... fields) throws Exception {
        String ts = Tool.getTimeStamp();
        // Any field equal to "login", usually the actioncode value, switches the signer from the
        // guid to the phone number.
        String signer = Arrays.asList(fields).contains("login") ? u.phone : u.guid;
        // The body starts with user_guid, timestamp and token, then each name and value pair
        // follows; for example, an apply call becomes
        // "user_guid=<b>&timestamp=<ts>&token=<t>&actioncode=new_friends_apply&target_user_guid=<a>".
        StringBuilder body = new StringBuilder("user_guid=" + u.guid + "&timestamp=" + ts
                + "&token=" + MessageTokenEncode.getUserGuidToken(MessageTokenEncode.getTimeStampToken(ts), signer));
        // Fields come in name and value pairs; only values are URL-encoded, and an odd count
        // throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.sportsapp.example/v2.1/" + php).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        JSONObject o = new JSONObject(reply.toString("UTF-8"));
        // Any reply code other than "0" fails the test, with the whole reply as the failure
        // message.
        assertEquals(o.toString(), "0", o.getString("code"));
        return o;
    }

    /** The push service: hands this install the payloads the server queued for its client id. */
    private void deliverPushes() {
        Context app = RuntimeEnvironment.getApplication();
        // Only pushes queued for this install's client id are taken; others, such as those for
        // "another-phone", stay queued.
        String clientid = PushManager.getInstance().getClientid(app);
        List<Store.Push> mine = new ArrayList<Store.Push>();
        synchronized (server.data()) {
            for (Store.Push p : server.data().pushes) {
                if (p.clientid.equals(clientid)) {
                    mine.add(p);
                }
            }
            // Removing the taken payloads under the lock means each one is delivered once, even
            // when deliverPushes runs again.
            server.data().pushes.removeAll(mine);
        }
        for (Store.Push p : mine) {
            // Delivery happens after the lock is released; the idle that follows lets the
            // receiver's work reach the screens.
            PushManager.getInstance().deliver(app, p.json.getBytes(StandardCharsets.UTF_8));
        }
        idle();
    }
}
