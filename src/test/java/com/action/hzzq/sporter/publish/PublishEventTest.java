/*
 * Walks the organiser's side of events through the UI against the fake server. It covers
 * publishing with its date and introduction subpages, editing and deleting, removing an entrant
 * and inviting a friend, posting and deleting notices, and a team match started from a rival
 * team's page. Helpers build each result-returning subpage by hand from the intent its parent
 * started, work that subpage, and then feed its result back to the parent. The last tests pin down
 * the validation toasts and the requirement flags that a team challenge stores.
 */
package com.action.hzzq.sporter.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.ActionEntrantActivity;
import com.action.hzzq.sporter.activity.ActionManagementActivity;
import com.action.hzzq.sporter.activity.ActionNoticeActivity;
import com.action.hzzq.sporter.activity.ActionScheduleGroupActivity;
import com.action.hzzq.sporter.activity.EditActionActivity;
import com.action.hzzq.sporter.activity.HotEventsActivity;
import com.action.hzzq.sporter.activity.InviteListActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.NewsActivity;
import com.action.hzzq.sporter.activity.PublishActionActivity;
import com.action.hzzq.sporter.activity.PublishActionIntroActivity;
import com.action.hzzq.sporter.activity.PublishActionSelectDateActivity;
import com.action.hzzq.sporter.activity.PublishNoticeActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import server.Store;

/** Publish an event, manage and edit it, its entrants and invites, its notices. */
public class PublishEventTest extends AppHarness {

    /**
     * Set by loginA, or directly by a test before logging in; eventOfA reads it as the organiser.
     */
    private Store.User a;
    private MainActivity main;

    private void loginA() {
        a = server.data().addUser("13800138001", "secret1", "阿甲");
        main = startApp();
        login(main, "13800138001", "secret1");
    }

    /** A's event, enrolling (starts in three days), shown in the hot list. */
    private Store.Activity eventOfA() {
        Store.Activity e = server.data().addActivity(a, "周末篮球赛", "篮球", "1");
        // Three days ahead of now in milliseconds (3 × 86400000), so the event has not started and
        // is still open for entries.
        e.start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        e.address = "西湖体育馆";
        e.content = "三对三";
        // Only hot events appear in the list that openDetails walks through.
        e.hot = true;
        return e;
    }

    /** Home → 热门赛事 → the event's row → its details page. */
    private ActionDetailsActivity openDetails(String name) {
        main.findViewById(R.id.relativeLayout_fgt_mian_hotpage).performClick();
        HotEventsActivity hot = follow(main, HotEventsActivity.class);
        // The hot list loads asynchronously; the row clicked is position 0, so the named event
        // must be first.
        waitUntil("the hot list", () -> screenText(hot).contains(name));
        ((PullToRefreshListView) hot.findViewById(R.id.pullToRefreshListView_hotevents_list)).getRefreshableView().performItemClick(null, 0, 0);
        // the page asks for its details when its window gains focus, as Android gives it on showing
        ActionDetailsActivity details = Robolectric.buildActivity(ActionDetailsActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        // The title field filling in with the name shows that the details reply was drawn.
        waitUntil("the details", () -> title(details).equals(name));
        return details;
    }

    private static String title(ActionDetailsActivity details) {
        return ((TextView) details.findViewById(R.id.textView_actdet_tite)).getText().toString();
    }

    /** Details → the organiser's 管理 button. */
    private ActionManagementActivity openManagement(ActionDetailsActivity details) {
        // For the organiser this button opens management; for anyone else it joins the event, as
        // removeAnEntrantAndInviteAFriend uses it.
        details.findViewById(R.id.imageView_action_pageradd_operation).performClick();
        return follow(details, ActionManagementActivity.class);
    }

    /** Works the page {@code from} started for a result, then hands its result back. */
    private static <T extends Activity> void onPage(Activity from, Class<T> type, Consumer<T> use) {
        // Must run after the click that started the page, because it takes the next
        // started-for-result intent. That same intent is handed back so the parent can match the
        // result to its request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        T page = Robolectric.buildActivity(type, intent).setup().get();
        use.accept(page);
        shadowOf(from).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The time row → the date page: the start wheel turned some days on, 完成. */
    private static void pickStart(PublishActionActivity publish, int days) {
        publish.findViewById(R.id.editText_publishaction_time).performClick();
        onPage(publish, PublishActionSelectDateActivity.class, date -> {
            // The start wheel is turned the given number of steps before 完成 is pressed, so the
            // start moves that many days on.
            turn(date, R.id.np_selecttime_starttime_date, days);
            date.findViewById(R.id.ib_selecttime_right).performClick();
        });
    }

    /** The introduction row → its page: typed, 完成. */
    private static void writeIntro(PublishActionActivity publish, String text) {
        publish.findViewById(R.id.editText_publishaction_introduce).performClick();
        onPage(publish, PublishActionIntroActivity.class, intro -> {
            type(intro, R.id.editText_publishactionintro_name, text);
            intro.findViewById(R.id.ib_publishactionintro_right).performClick();
        });
    }

    /** One step of a wheel, as a finger turns it. */
    private static void turn(Activity page, int pickerId, int steps) {
        NumberPicker picker = (NumberPicker) page.findViewById(pickerId);
        for (int i = 0; i < steps; i++) {
            // NumberPicker has no public step method, so its private changeValueByOne(true) is
            // called by reflection, once per step.
            ReflectionHelpers.callInstanceMethod(picker, "changeValueByOne", ClassParameter.from(boolean.class, true));
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog; used after each delete or removal
        // prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void publishWithDatesAndIntroThenFindItInTheHotListAndDetails() {
        loginA();
        main.findViewById(R.id.relativeLayout_fgt_mian_releasepage).performClick();
        PublishActionActivity publish = follow(main, PublishActionActivity.class);
        type(publish, R.id.editText_publishaction_name, "周末篮球赛");
        type(publish, R.id.editText_publishaction_address, "西湖体育馆");

        // The start moves three days on, the end four and the closing one, so closing comes before
        // start and start before end, as the assertion below checks on the stored strings.
        publish.findViewById(R.id.editText_publishaction_time).performClick();
        onPage(publish, PublishActionSelectDateActivity.class, date -> {
            turn(date, R.id.np_selecttime_starttime_date, 3);
            date.findViewById(R.id.relativeLayout_selecttime_endtime).performClick();
            turn(date, R.id.np_selecttime_endtime_date, 4);
            date.findViewById(R.id.relativeLayout_selecttime_closingtime).performClick();
            turn(date, R.id.np_selecttime_closingtime_date, 1);
            date.findViewById(R.id.ib_selecttime_right).performClick();
        });
        writeIntro(publish, "三对三，欢迎报名");

        publish.findViewById(R.id.button_launchactivity_send).performClick();
        waitUntil("the publish reply", publish::isFinishing);
        assertEquals("活动发布成功", ShadowToast.getTextOfLatestToast());
        Store.Activity e = server.data().activities.get(0);
        assertEquals("三对三，欢迎报名", e.content);
        assertEquals("2", e.status()); // enrolling: the closing day is still to come
        assertTrue(e.deadline.compareTo(e.start) < 0 && e.start.compareTo(e.end) < 0);

        e.hot = true; // the site recommends it
        ActionDetailsActivity details = openDetails("周末篮球赛");
        // The details page shows the stored start text unchanged.
        assertEquals(e.start, ((TextView) details.findViewById(R.id.textView_actdet_time)).getText().toString());
    }

    @Test
    public void editTheNameThenDeleteTheEvent() {
        loginA();
        Store.Activity e = eventOfA();
        ActionDetailsActivity details = openDetails("周末篮球赛");
        ActionManagementActivity manage = openManagement(details);
        assertFalse(manage.findViewById(R.id.linearlayout_managment_action_schedule).isShown()); // not a team match

        // The edit page opens with the stored fields filled in, so only the name is retyped.
        manage.findViewById(R.id.linearlayout_managment_action_modifydetail).performClick();
        EditActionActivity edit = follow(manage, EditActionActivity.class);
        assertEquals("西湖体育馆", ((EditText) edit.findViewById(R.id.editText_publishaction_address)).getText().toString());
        type(edit, R.id.editText_publishaction_name, "周日篮球赛");
        edit.findViewById(R.id.button_launchactivity_send).performClick();
        waitUntil("the edit reply", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the edit, both the details page and the management page must show the new name.
        waitUntil("the details refetched", () -> title(details).equals("周日篮球赛"));
        assertEquals("周日篮球赛", ((TextView) manage.findViewById(R.id.textView_managment_action_tite)).getText().toString());

        // Dissolving asks for confirmation; once it is answered, the server's list is empty and
        // the details page behind management closes as well.
        manage.findViewById(R.id.linearlayout_managment_action_dissolution).performClick();
        confirm();
        waitUntil("the delete reply", manage::isFinishing);
        assertTrue(server.data().activities.isEmpty());
        assertTrue(details.isFinishing());
    }

    @Test
    public void removeAnEntrantAndInviteAFriend() {
        // Users are made here rather than by loginA because B must log in first; C is A's friend
        // so that C appears in the invite list.
        a = server.data().addUser("13800138001", "secret1", "阿甲");
        server.data().addUser("13800138002", "secret2", "阿乙");
        Store.User c = server.data().addUser("13800138003", "secret3", "阿丙");
        server.data().makeFriends(a, c);
        Store.Activity e = eventOfA();
        main = startApp();
        login(main, "13800138002", "secret2"); // B joins from the details page
        // For a non-organiser the operation button joins the event.
        openDetails("周末篮球赛").findViewById(R.id.imageView_action_pageradd_operation).performClick();
        waitUntil("the join", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));

        // Switching users reuses the same main activity, logging out through the menu and back in.
        logoutFromMenu(main);
        login(main, "13800138001", "secret1");
        ActionDetailsActivity details = openDetails("周末篮球赛");
        ActionManagementActivity manage = openManagement(details);
        // The details page's member tab is opened so the test can watch it reload after the
        // removal.
        details.findViewById(R.id.button_actdet_page_member).performClick();
        waitUntil("the member page", () -> screenText(details).contains("阿乙"));
        manage.findViewById(R.id.linearlayout_managment_action_member_managment).performClick();
        ActionEntrantActivity entrants = follow(manage, ActionEntrantActivity.class);
        waitUntil("the entrants", () -> screenText(entrants).contains("阿乙"));
        ListView rows = (ListView) entrants.findViewById(R.id.listview_entrantactivity_list_entrant_listmember);
        // Position 1 is the first entrant, B; position 0 is the row that opens the invite page, as
        // the click below shows.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        confirm();
        waitUntil("the removal", () -> !screenText(entrants).contains("阿乙"));
        waitUntil("the member page reloaded", () -> !screenText(details).contains("阿乙"));
        // After the removal the event holds no members on the server.
        assertTrue(e.members.isEmpty());

        rows.performItemClick(null, 0, 0);
        InviteListActivity invite = follow(entrants, InviteListActivity.class);
        waitUntil("the friends to invite", () -> screenText(invite).contains("阿丙"));
        ListView friends = (ListView) invite.findViewById(R.id.listview_invitelist_list);
        // Selects the first friend, C, who is A's only friend.
        friends.performItemClick(null, 0, 0);
        invite.findViewById(R.id.button_invitelist_ok).performClick();
        waitUntil("the invite reply", invite::isFinishing);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());

        logoutFromMenu(main);
        login(main, "13800138003", "secret3"); // C: home → 消息
        main.findViewById(R.id.linearLayout_navigation_message).performClick();
        NewsActivity news = follow(main, NewsActivity.class);
        // The invite becomes a news item for C that names A and the event.
        waitUntil("C's news", () -> screenText(news).contains("阿甲邀请你参加活动周末篮球赛"));
    }

    @Test
    public void publishTwoNoticesAndDeleteOne() {
        loginA();
        Store.Activity e = eventOfA();
        ActionManagementActivity manage = openManagement(openDetails("周末篮球赛"));
        manage.findViewById(R.id.linearlayout_managment_action_message).performClick();
        ActionNoticeActivity notices = follow(manage, ActionNoticeActivity.class);
        // Each notice is published on its own page, which closes on reply; the list must then show
        // the new text before the next loop starts.
        for (String text : new String[]{"周六下午两点集合", "记得带球"}) {
            notices.findViewById(R.id.ib_actionnotice_right).performClick();
            PublishNoticeActivity publish = follow(notices, PublishNoticeActivity.class);
            type(publish, R.id.editText_actionnoticeactivity_noticecontent, text);
            publish.findViewById(R.id.button_actionnoticeactivity_send).performClick();
            waitUntil("the notice reply", publish::isFinishing);
            waitUntil("the list reloaded", () -> screenText(notices).contains(text));
        }

        ListView rows = (ListView) notices.findViewById(R.id.listView_actionNoticeActivity_noticelist);
        // Row 0 holds the newer notice, so deleting it removes the second text and keeps the
        // first.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageView_action_message_notification_delete).performClick();
        confirm();
        waitUntil("the delete reply", () -> !screenText(notices).contains("记得带球"));
        assertEquals(1, e.notices.size());
        assertEquals("周六下午两点集合", e.notices.get(0).content);
    }

    // ----- the rules the jobs rest on -----

    @Test
    public void publishIsRefusedWithoutANameOrAnIntroduction() {
        loginA();
        main.findViewById(R.id.relativeLayout_fgt_mian_releasepage).performClick();
        PublishActionActivity publish = follow(main, PublishActionActivity.class);
        pickStart(publish, 1);
        type(publish, R.id.editText_publishaction_address, "西湖体育馆");
        publish.findViewById(R.id.button_launchactivity_send).performClick();
        // A missing name is caught first, with the general fill-in message, before any request is
        // sent.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        type(publish, R.id.editText_publishaction_name, "周末篮球赛");
        publish.findViewById(R.id.button_launchactivity_send).performClick();
        // With the name filled in, a missing introduction gives its own toast.
        assertEquals("活动简介不能为空", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(publish.isFinishing());
        // No publish request reached the server for either refusal.
        assertFalse(server.log.contains("activity.php activity_new"));
    }

    @Test
    public void datePageRefusesAStartAfterTheEndOrAClosingAfterTheStart() {
        loginA();
        main.findViewById(R.id.relativeLayout_fgt_mian_releasepage).performClick();
        PublishActionActivity publish = follow(main, PublishActionActivity.class);
        publish.findViewById(R.id.editText_publishaction_time).performClick();
        PublishActionSelectDateActivity date = follow(publish, PublishActionSelectDateActivity.class);
        // The start moves two days on while the end, just opened, is still at now, so the start
        // lies after the end.
        turn(date, R.id.np_selecttime_starttime_date, 2);
        date.findViewById(R.id.relativeLayout_selecttime_endtime).performClick(); // the end opens at now
        date.findViewById(R.id.ib_selecttime_right).performClick();
        assertEquals("开始时间不可大于结束时间", ShadowToast.getTextOfLatestToast());

        turn(date, R.id.np_selecttime_endtime_date, 3);
        date.findViewById(R.id.relativeLayout_selecttime_closingtime).performClick();
        // The end now lies after the start, so the next refusal comes from the closing wheel,
        // turned three steps while the start moved only two; neither refusal closes the page.
        turn(date, R.id.np_selecttime_closingtime_date, 3);
        date.findViewById(R.id.ib_selecttime_right).performClick();
        assertEquals("截止时间不可大于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(date.isFinishing());
    }

    @Test
    public void aChallengeFromATeamPageIsATeamMatchWithItsReviewAndProofs() {
        loginA();
        Store.User d = server.data().addUser("13800138004", "secret4", "阿丁");
        Store.Team rival = server.data().addTeam(d, "丁队", "足球", "杭州");
        // the team page as the entrant lists open it, for someone not in the team
        Intent teamPage = new Intent(main, SearchTeamsMessageActivity.class)
                .putExtra("team_id", String.valueOf(rival.id)).putExtra("is_creator", "0").putExtra("is_members", "0")
                .putExtra("team_members", "[]").putExtra("team_members_count", "0").putExtra("team_is_need2check", "-1");
        Activity team = Robolectric.buildActivity(SearchTeamsMessageActivity.class, teamPage).setup().get();
        team.findViewById(R.id.linearLayout_teamsmessage_pk).performClick();
        PublishActionActivity publish = follow(team, PublishActionActivity.class);
        CheckBox teamEntry = (CheckBox) publish.findViewById(R.id.checkSwitchButton_publishaction_team);
        // For a challenge, team entry is switched on and locked.
        assertTrue(teamEntry.isChecked());
        assertFalse(teamEntry.isEnabled());

        type(publish, R.id.editText_publishaction_name, "足球挑战赛");
        type(publish, R.id.editText_publishaction_address, "黄龙体育中心");
        writeIntro(publish, "五人制");
        pickStart(publish, 1);
        publish.findViewById(R.id.checkSwitchButton_publishaction_agree).performClick();
        // The other-ID options are hidden at this point in the form.
        assertFalse(publish.findViewById(R.id.linearLayout_publishaction_id_other).isShown());
        publish.findViewById(R.id.checkSwitchButton_publishaction_id).performClick();
        publish.findViewById(R.id.checkSwitchButton_publishaction_id_image).performClick();
        publish.findViewById(R.id.button_launchactivity_send).performClick();
        waitUntil("the publish reply", publish::isFinishing);

        Store.Activity e = server.data().activities.get(0);
        assertEquals("2", e.matchType);
        assertEquals("足球", e.sport);
        // The three switch clicks leave three of the four requirement flags at "1" and insurance
        // at "0"; joining them compares all four in one string.
        assertEquals("1" + "1" + "1" + "0", e.need2check + e.needProof + e.needIdcard + e.needInsurance);
        // The challenge is the newest stored message, and it goes to the rival team's creator.
        Store.Message challenge = server.data().messages.get(server.data().messages.size() - 1);
        assertEquals(d.guid, challenge.to);
        assertEquals("阿甲向球队丁队发起挑战：足球挑战赛", challenge.content);
    }

    @Test
    public void aTeamMatchIsScheduledAndTheOrganiserEntersOwnTeam() {
        loginA();
        Store.Team mine = server.data().addTeam(a, "甲队", "篮球", "杭州");
        Store.Activity e = eventOfA();
        // A matchType of "2" marks a team match, which shows the schedule row that stayed hidden
        // in editTheNameThenDeleteTheEvent.
        e.matchType = "2";
        ActionManagementActivity manage = openManagement(openDetails("周末篮球赛"));
        manage.findViewById(R.id.linearlayout_managment_action_schedule).performClick();
        follow(manage, ActionScheduleGroupActivity.class);
        manage.findViewById(R.id.linearlayout_managment_action_member_managment).performClick();
        ActionEntrantActivity entrants = follow(manage, ActionEntrantActivity.class);
        // Waits for the members request, then for at least two row views so that position 1
        // exists.
        waitUntil("the entrants", () -> server.log.contains("activity.php activity_members_list"));
        ListView rows = (ListView) entrants.findViewById(R.id.listview_entrantactivity_list_entrant_listmember);
        waitUntil("the rows", () -> rows.getChildCount() > 1);
        rows.performItemClick(rows.getChildAt(1), 1, 0); // 添加我的球队
        // The team picker is a private field of the entrants page, so it is reached by reflection.
        ListView teams = (ListView) ReflectionHelpers.getField(entrants, "listView_select_my_team_listview");
        waitUntil("my teams", () -> teams.getAdapter().getCount() == 1);
        teams.performItemClick(null, 0, 0);
        waitUntil("the team entered", () -> screenText(entrants).contains("甲队"));
        // The entered team is stored as the first member, by its id written as a string.
        assertEquals(String.valueOf(mine.id), e.members.get(0));
    }
}
