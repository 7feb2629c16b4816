/*
 * End-to-end Robolectric tests of the event screens, built on AppHarness: each test seeds the test
 * server's Store, starts the app at MainActivity and taps through to a screen. It then waits for
 * the server's answers to reach the views. Checks read the UI (list adapters, text views, toasts,
 * dialogs, started intents) and also the Store or server.log, to confirm what the client sent or
 * changed. The private helpers at the bottom turn gestures into calls: opening the hot list,
 * opening a row's details, pulling a list down, and reading event names out of an adapter. Steps
 * inside a test depend on one another, since each acts on the screen the previous one left open.
 */
package com.action.hzzq.sporter.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.ActionDetialMessageActivity;
import com.action.hzzq.sporter.activity.ActionManagementActivity;
import com.action.hzzq.sporter.activity.HotEventsActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.NearbyListActivity;
import com.action.hzzq.sporter.activity.SearchHotEventsActivity;
import com.action.hzzq.sporter.activity.SearchNearbyListActivity;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Events: the hot and nearby lists, search, the details screen and its five pages. */
public class EventsTest extends AppHarness {

    /** Hot list newest first, paging on and refreshing; nearby list; search by name. */
    @Test
    public void hotAndNearbyListsPageAndSearch() {
        Store db = server.data();
        Store.User a = db.addUser("13800138001", "secret1", "发起人");
        // Twenty-one hot events, one more than the first page of twenty, leave exactly one row for
        // the second page.
        for (int i = 1; i <= 21; i++) {
            db.addActivity(a, "热门赛" + i, "篮球", "1").hot = true;
        }
        // Not marked hot, so it is expected only in the nearby list.
        db.addActivity(a, "城西杯", "足球", "1");
        MainActivity main = startApp();

        HotEventsActivity hot = hotList(main, 20);
        PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.pullToRefreshListView_hotevents_list);
        // Newest first: row 0 is event 21 and row 19 is event 2, which leaves event 1 for the next
        // page.
        assertEquals("热门赛21", names(pull).get(0));
        assertEquals("热门赛2", names(pull).get(19));

        // scrolled to its end, the list loads the next page
        scrollToEnd(pull);
        waitUntil("the second page", () -> names(pull).size() == 21);
        assertEquals("热门赛1", names(pull).get(20));

        // pulled down, it starts again from the newest
        db.addActivity(a, "热门赛22", "篮球", "1").hot = true;
        pullDown(pull);
        waitUntil("the refresh", () -> names(pull).size() == 20 && names(pull).get(0).equals("热门赛22"));

        // The right button in the hot list's title bar leads to the hot search.
        hot.findViewById(R.id.ib_hotevents_right).performClick();
        SearchHotEventsActivity search = follow(hot, SearchHotEventsActivity.class);
        ((EditText) search.findViewById(R.id.editText_searchnear_search)).setText("热门赛7");
        search.findViewById(R.id.button_searchnear_search).performClick();
        PullToRefreshListView found = (PullToRefreshListView) search.findViewById(R.id.pullToRefreshListView_searchnear_list);
        // Of the twenty-two names, only one is expected to match the search text.
        waitUntil("the search", () -> names(found).size() == 1);
        assertEquals("热门赛7", names(found).get(0));
        // Opening the found row must reach a details screen showing the same title.
        assertEquals("热门赛7", text(open(search, found, 0), R.id.textView_actdet_tite));

        main.findViewById(R.id.relativeLayout_fgt_mian_nearpage).performClick();
        NearbyListActivity near = follow(main, NearbyListActivity.class);
        PullToRefreshListView nearList = (PullToRefreshListView) near.findViewById(R.id.pullToRefreshListView_nearbylist_list);
        // The nearby list waits for ten rows, and the event that was never marked hot shows at row
        // 1.
        waitUntil("the nearby list", () -> names(nearList).size() == 10);
        assertEquals("城西杯", names(nearList).get(1));
    }

    /** B opens an event from the hot list, reads it, joins alone, favours it, leaves; then joins another with a team. */
    @Test
    public void joinFavouriteAndLeaveFromTheDetails() {
        Store db = server.data();
        Store.User a = db.addUser("13800138001", "secret1", "发起人");
        Store.User b = db.addUser("13800138002", "secret2", "小明");
        // B's team is what B joins the league with at the end.
        Store.Team team = db.addTeam(b, "猛龙队", "篮球", "杭州");
        // The fourth argument differs: the "2" league leads to a team picker below, while the "1"
        // cup is joined by the user alone.
        Store.Activity league = db.addActivity(a, "城市联赛", "篮球", "2");
        Store.Activity cup = db.addActivity(a, "三人篮球赛", "篮球", "1");
        // Both are hot; the list is newest first, so the cup added last is row 0 and the league
        // row 1.
        league.hot = cup.hot = true;
        cup.content = "三人一队，半场比赛";
        MainActivity main = startApp();
        // B is not the creator, so the join page offers joining rather than managing.
        login(main, "13800138002", "secret2");
        HotEventsActivity hot = hotList(main, 2);
        PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.pullToRefreshListView_hotevents_list);

        ActionDetailsActivity details = open(hot, pull, 0);
        assertEquals("三人篮球赛", text(details, R.id.textView_actdet_tite));
        details.findViewById(R.id.ib_actiondetails_right).performClick();
        ActionDetialMessageActivity message = follow(details, ActionDetialMessageActivity.class);
        assertEquals("三人一队，半场比赛", text(message, R.id.textView_actiondetialmessage_content));

        // idle lets the join page render before its operation label is read.
        details.findViewById(R.id.button_actdet_page_add).performClick();
        idle();
        assertEquals("加入", text(details, R.id.textView_action_pageradd_operation));
        details.findViewById(R.id.imageView_action_pageradd_operation).performClick();
        waitUntil("the join", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        // A single-player join records the user's guid, and nothing else, in the event's members.
        assertEquals(Arrays.asList(b.guid), cup.members);

        // The focus image toggles: the first click adds B to the favourites and the second removes
        // B; both the label and the Store are checked.
        details.findViewById(R.id.imageView_action_pageradd_focus).performClick();
        waitUntil("the favourite", () -> text(details, R.id.textView_action_pageradd_focus).equals("已关注"));
        assertTrue(cup.favs.contains(b.guid));
        details.findViewById(R.id.imageView_action_pageradd_focus).performClick();
        waitUntil("the favourite undone", () -> text(details, R.id.textView_action_pageradd_focus).equals("关注"));
        assertTrue(cup.favs.isEmpty());

        details.findViewById(R.id.button_actdet_page_member).performClick();
        waitUntil("the members", () -> screenText(details).contains("小明"));

        // Reopened after the join, the page offers leaving; leaving finishes the details screen
        // and empties the members.
        details.findViewById(R.id.button_actdet_page_add).performClick();
        idle();
        assertEquals("退出", text(details, R.id.textView_action_pageradd_operation));
        details.findViewById(R.id.imageView_action_pageradd_operation).performClick();
        waitUntil("the leave", () -> details.isFinishing());
        assertTrue(cup.members.isEmpty());

        // The hot list screen is still alive under the closed details, so its second row can be
        // opened.
        ActionDetailsActivity leagueDetails = open(hot, pull, 1);
        leagueDetails.findViewById(R.id.button_actdet_page_add).performClick();
        idle();
        // For the league, the operation opens a popup window listing B's teams, reached through
        // the latest popup Robolectric recorded.
        leagueDetails.findViewById(R.id.imageView_action_pageradd_operation).performClick();
        ListView teams = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView_select_my_team_listview);
        waitUntil("my teams", () -> teams.getAdapter().getCount() == 1);
        teams.performItemClick(null, 0, 0);
        // A team join is stored in the members as the team id in string form, not as a user guid.
        waitUntil("the team's join", () -> league.members.contains(String.valueOf(team.id)));
        leagueDetails.findViewById(R.id.button_actdet_page_member).performClick();
        waitUntil("the team among the members", () -> screenText(leagueDetails).contains("猛龙队"));
    }

    /** Search: an empty text is refused unsent, nothing found is said, the nearby search finds any event by name. */
    @Test
    public void searchRefusesAnEmptyTextAndSaysWhenNothingIsFound() {
        Store db = server.data();
        db.addActivity(db.addUser("13800138001", "secret1", "发起人"), "城西杯", "足球", "1");
        MainActivity main = startApp();
        main.findViewById(R.id.relativeLayout_fgt_mian_nearpage).performClick();
        NearbyListActivity near = follow(main, NearbyListActivity.class);
        near.findViewById(R.id.ib_nearbylist_right).performClick();
        SearchNearbyListActivity search = follow(near, SearchNearbyListActivity.class);
        PullToRefreshListView found = (PullToRefreshListView) search.findViewById(R.id.pullToRefreshListView_searchnear_list);

        // With the text left empty, the button only shows a toast, and no activity_list_adv
        // request ever reaches server.log.
        search.findViewById(R.id.button_searchnear_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("activity.php activity_list_adv"));

        ((EditText) search.findViewById(R.id.editText_searchnear_search)).setText("乙级");
        // A text that matches no event gives the nothing-found toast rather than an empty list.
        search.findViewById(R.id.button_searchnear_search).performClick();
        waitUntil("nothing found", () -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) search.findViewById(R.id.editText_searchnear_search)).setText("城西");
        search.findViewById(R.id.button_searchnear_search).performClick();
        // The nearby search must find exactly one event by part of its name.
        waitUntil("the event found", () -> names(found).equals(Arrays.asList("城西杯")));
        assertEquals("城西杯", text(open(search, found, 0), R.id.textView_actdet_tite));
    }

    /** The join page: the creator manages the event instead of joining it, and shares it. */
    @Test
    public void theCreatorManagesTheEventAndSharesIt() {
        Store db = server.data();
        Store.Activity cup = db.addActivity(db.addUser("13800138001", "secret1", "发起人"), "三人篮球赛", "篮球", "1");
        cup.hot = true;
        MainActivity main = startApp();
        // Logged in as the creator, the join page switches to managing.
        login(main, "13800138001", "secret1");
        HotEventsActivity hot = hotList(main, 1);
        PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.pullToRefreshListView_hotevents_list);
        ActionDetailsActivity details = open(hot, pull, 0);
        details.findViewById(R.id.button_actdet_page_add).performClick();
        idle();

        assertEquals("管理", text(details, R.id.textView_action_pageradd_operation));
        // The operation starts ActionManagementActivity with the event id as a string extra, and
        // no join request is sent.
        details.findViewById(R.id.imageView_action_pageradd_operation).performClick();
        Intent manage = shadowOf(details).getNextStartedActivity();
        assertEquals(ActionManagementActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(String.valueOf(cup.id), manage.getStringExtra("activity_id"));
        assertFalse(server.log.contains("activity.php activity_join"));

        // The share button reports success through a toast.
        details.findViewById(R.id.imageButton_action_pageradd_qq_share).performClick();
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The data, schedule and posts pages of an event, and the links the data page handles. */
    @Test
    public void pagesShowTheDataScheduleAndPosts() {
        Store db = server.data();
        Store.User a = db.addUser("13800138001", "secret1", "发起人");
        // Two teams of the same user give the two sides of the one scheduled match.
        Store.Team home = db.addTeam(a, "猛龙队", "篮球", "杭州"), away = db.addTeam(a, "飞鹰队", "篮球", "杭州");
        Store.Activity league = db.addActivity(a, "城市联赛", "篮球", "2");
        league.hot = true;
        schedule(league, home, away);
        // The post is attached to the event by the "activity" type and the event's id as a string.
        db.addPost(a, "activity", String.valueOf(league.id), "周六开赛，欢迎观战");
        MainActivity main = startApp();
        // No login in this test, so the links below are followed as a guest.
        HotEventsActivity hot = hotList(main, 1);
        PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.pullToRefreshListView_hotevents_list);
        ActionDetailsActivity details = open(hot, pull, 0);

        WebView web = (WebView) details.findViewById(R.id.webview_actionpager_data_fragment);
        // The data page's WebView loads the statistics page for this event's id.
        assertEquals(Store.WEB_URL + "statistics/" + league.id, shadowOf(web).getLastLoadedUrl());
        // A match link under WEB_URL is not loaded in place; it starts WebActivity with a fixed
        // title.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Store.WEB_URL + "match/1");
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("篮球比分", page.getStringExtra("title"));
        // a player's link asks a guest to log in first
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://{\"type\":\"user\",\"value\":\"" + a.guid + "\"}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        details.findViewById(R.id.button_actdet_page_agenda).performClick();
        // The centre label of the schedule page joins the group name and the round.
        waitUntil("the schedule", () -> text(details, R.id.textView_actionpager_agenda_center).equals("A组 第1轮"));
        ListView matches = (ListView) details.findViewById(R.id.listview_actionpager_agenda_fragment_list);
        // The match row shows the clock part of m.time, the home team, two 暂无 placeholders for a
        // game not yet played, and the away team.
        assertTrue(screenText(details).contains("09:00 | 猛龙队 | 暂无 | 暂无 | 飞鹰队"));
        // Tapping the match opens a page whose url extra points under WEB_URL + "match/".
        matches.performItemClick(null, 0, 0);
        assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra("url").startsWith(Store.WEB_URL + "match/"));

        // The hot page lists the post added to the Store for this event.
        details.findViewById(R.id.button_actdet_page_hot).performClick();
        waitUntil("the posts", () -> screenText(details).contains("周六开赛，欢迎观战"));
    }

    /** A group "A组" of one round: home against away, not played yet. */
    private static void schedule(Store.Activity a, Store.Team home, Store.Team away) {
        // The group and match are built by hand and linked both ways: g.activity and a.groups,
        // m.group and g.matches.
        Store.Group g = new Store.Group();
        g.id = 9001;
        g.name = "A组";
        g.activity = a;
        Store.Match m = new Store.Match();
        m.id = 9002;
        m.group = g;
        // Home and away are the team ids as strings, each with that team's logo.
        m.home = String.valueOf(home.id);
        m.homeLogo = home.logo;
        m.away = String.valueOf(away.id);
        m.awayLogo = away.logo;
        // Its clock part is the 09:00 expected in the schedule row.
        m.time = "2030-05-01 09:00";
        m.address = "体育馆";
        g.matches.add(m);
        a.groups.add(g);
    }

    /** The hot list, from the home page, once it shows this many events. */
    private HotEventsActivity hotList(MainActivity main, int rows) {
        // The wait is for an exact count, so callers pass how many rows the first page should
        // show: twenty when more exist.
        main.findViewById(R.id.relativeLayout_fgt_mian_hotpage).performClick();
        HotEventsActivity hot = follow(main, HotEventsActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.pullToRefreshListView_hotevents_list);
        waitUntil("the hot list", () -> names(pull).size() == rows);
        return hot;
    }

    /** Opens the event in the list's row as a tap would, once its details have arrived. */
    private ActionDetailsActivity open(Activity list, PullToRefreshListView pull, int row) {
        // The row index serves as both position and id in the simulated tap.
        pull.getRefreshableView().performItemClick(null, row, row);
        ActionDetailsActivity details = follow(list, ActionDetailsActivity.class);
        // The details layout turns visible only once the event's data has loaded, so text read
        // after this is the loaded text.
        waitUntil("the details", () -> details.findViewById(R.id.linearLayout_actdet_layout).getVisibility() == View.VISIBLE);
        return details;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView on that screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the list back to its top and drags it down well past the header, as a finger would. */
    private static void pullDown(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls up by half a list height at a time until the top is reached, capped at 50 steps
        // so a list that never reports the top cannot loop forever.
        for (int i = 0; i < 50 && list.canScrollList(-1); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        // A down at y 10, then moves to 40, 200 and 400 at x 50, with event times 0 to 3 in order.
        int[] ys = {10, 40, 200, 400};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        // The up at y 400 ends the drag where the last move left it.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, ys.length, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** The events a list shows, in order. */
    private static List<String> names(PullToRefreshListView pull) {
        // The count comes from the adapter, not from the visible children, so rows off screen are
        // counted too.
        ListAdapter adapter = pull.getRefreshableView().getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not ActivityInfo are skipped, so only event rows count.
            if (adapter.getItem(i) instanceof ActivityInfo) {
                names.add(((ActivityInfo) adapter.getItem(i)).getActivity_name());
            }
        }
        return names;
    }
}
