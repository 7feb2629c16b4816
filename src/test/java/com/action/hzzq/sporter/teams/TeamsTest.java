/*
 * Drives the team screens end to end on AppHarness, against a server Store that `data()` seeds
 * before every test. The Store holds three users, one team owned by `a`, and a `team_detail`
 * banner ad pointing at that team. Each test logs in and reaches the team page one of two ways:
 * through contacts → team tab → first row (`openMyTeam`), or through the home banner
 * (`openTeamFromBanner`). It then clicks through the pages, waits with `waitUntil` for each step
 * to land, and asserts on screen text, toasts and the Store's members, invitations and messages.
 * The navigation helpers set `main` and `contacts`, and later steps reuse them, so a test must
 * open a page before it calls `switchUser` or reads the contacts list.
 */
package com.action.hzzq.sporter.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ContactsActivity;
import com.action.hzzq.sporter.activity.EditTeamsNameAcitivity;
import com.action.hzzq.sporter.activity.InviteListActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.NewsActivity;
import com.action.hzzq.sporter.activity.PublishPostingActivity;
import com.action.hzzq.sporter.activity.SearchTeamsDetialActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.activity.TeamsDetialActivity;
import com.action.hzzq.sporter.activity.TeamsMembersAcitivity;
import com.action.hzzq.sporter.activity.TeamsMessageActivity;
import com.action.hzzq.sporter.activity.TeamsScheduleActivity;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.Store;

/** Team pages from the start: contacts → 团队 → a team, or a team in a home banner. */
public class TeamsTest extends AppHarness {
    /**
     * `a` owns the team, because `addTeam` is given `a`. `b` and `c` only become members, invitees
     * or friends when a test sets that up.
     */
    private Store.User a, b, c;
    private Store.Team team;
    /**
     * Null until `openMyTeam` or `openTeamFromBanner` has run. `switchUser`, `clickBanner` and the
     * contacts-list checks all use whatever these hold at the time.
     */
    private MainActivity main;
    private ContactsActivity contacts;

    @Before
    public void data() throws Exception {
        a = server.data().addUser("13800138001", "secret1", "队长甲");
        b = server.data().addUser("13800138002", "secret2", "队员乙");
        c = server.data().addUser("13800138003", "secret3", "好友丙");
        team = server.data().addTeam(a, "飞虎队", "篮球", "杭州");
        // The detail pages must show this intro as the third field, as in "飞虎队 | 杭州 | 周末打球".
        team.intro = "周末打球";
        // `clickBanner` clicks item 0, so this ad, keyed by the team's id, is what makes a banner
        // click open this team.
        server.data().addAd(Store.DEFAULT_LOGO, "team_detail", String.valueOf(team.id), "", "飞虎队招人");
    }

    @Test
    public void captainSeesMembersRemovesOneAndInvitesAFriend() {
        // Added straight into the Store, so the page's count reads 2, the captain plus `b`.
        team.members.add(b.guid);
        server.data().makeFriends(a, c);
        TeamsMessageActivity page = openMyTeam("13800138001", "secret1");
        assertTrue(screenText(page).contains("飞虎队 | 篮球 | 杭州 | 团队成员 | 2人"));
        page.findViewById(R.id.linearLayout_teamsmessage_teamsmembers).performClick();
        TeamsMembersAcitivity members = follow(page, TeamsMembersAcitivity.class);
        waitUntil("team_members_list", () -> screenText(members).contains("队员乙"));
        assertTrue(screenText(members).contains("队长甲 | 队长 | 队员乙"));
        ListView list = (ListView) members.findViewById(R.id.listview_teamsmembers_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Confirms the delete dialog that the long click opened.
        yes();
        waitUntil("team_delete_member", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(team.members.contains(b.guid));

        members.findViewById(R.id.ib_teamsmembers_right).performClick();
        InviteListActivity invite = follow(members, InviteListActivity.class);
        ListView friends = (ListView) invite.findViewById(R.id.listview_invitelist_list);
        waitUntil("team_invite_friends_list", () -> friends.getAdapter().getCount() == 1);
        assertTrue(screenText(invite).contains("好友丙"));
        // Selects 好友丙 before OK is pressed; pressing OK with nothing selected is refused, as the
        // last rules test shows.
        friends.performItemClick(null, 0, 0);
        invite.findViewById(R.id.button_invitelist_ok).performClick();
        waitUntil("team_member_invite", invite::isFinishing);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(team.invited.contains(c.guid));
        assertTrue(hasMessage("202", c));
    }

    @Test
    public void outsiderAppliesCaptainAcceptsInNewsThenTheMemberLeaves() {
        // With checking on, an outsider's join must become an application: the toast below, plus a
        // message with code 201 to the captain.
        team.need2check = "1";
        SearchTeamsMessageActivity page = openTeamFromBanner("13800138002", "secret2");
        assertTrue(screenText(page).contains("申请加入"));
        page.findViewById(R.id.linearLayout_teamsmessage_join_team).performClick();
        waitUntil("team_member_application", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(hasMessage("201", a));

        // Reuses the `main` set by `openTeamFromBanner`, so the captain continues in the same app
        // instance.
        switchUser("13800138001", "secret1");
        main.findViewById(R.id.linearLayout_navigation_message).performClick();
        NewsActivity news = follow(main, NewsActivity.class);
        ListView rows = ((PullToRefreshListView) news.findViewById(R.id.pullToRefreshListView_news_list)).getRefreshableView();
        // Waits for row 0 to exist. The application is the captain's only message, so it sits at
        // row 0.
        waitUntil("message_list", () -> rows.getAdapter() != null && rows.getAdapter().getItem(0) != null);
        // Takes the pass button from a fresh view of row 0 built by the adapter, rather than from
        // the list's own children.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.relativeLayout_newslist_item_pass_button).performClick();
        waitUntil("message_apply_check", () -> team.members.contains(b.guid));

        switchUser("13800138002", "secret2");
        // No login here; this uses the current `main`, where `b` is now signed in.
        TeamsMessageActivity mine = openMyTeam();
        assertEquals("退出球队", textOf(mine, R.id.button_teamsmessage_dissolution));
        mine.findViewById(R.id.button_teamsmessage_dissolution).performClick();
        yes();
        waitUntil("team_member_leave", mine::isFinishing);
        assertEquals("已退出球队", ShadowToast.getTextOfLatestToast());
        assertFalse(team.members.contains(b.guid));
    }

    @Test
    public void captainRenamesTheTeamAndTheListShowsTheNewName() {
        TeamsMessageActivity page = openMyTeam("13800138001", "secret1");
        page.findViewById(R.id.linearLayout_teamsmessag_teamdetial).performClick();
        TeamsDetialActivity detail = follow(page, TeamsDetialActivity.class);
        assertTrue(screenText(detail).contains("飞虎队 | 杭州 | 周末打球"));
        detail.findViewById(R.id.textView_teamsdetial_name).performClick();
        EditTeamsNameAcitivity edit = follow(detail, EditTeamsNameAcitivity.class);
        EditText name = (EditText) edit.findViewById(R.id.editText_editname_name);
        // A 16-character name must be refused with the 团队名称太长！ toast. The 3-character 雄鹰队 that
        // follows goes through.
        name.setText("一二三四五六七八九十一二三四五六");
        edit.findViewById(R.id.ib_editusername_right).performClick();
        assertEquals("团队名称太长！", ShadowToast.getTextOfLatestToast());
        name.setText("雄鹰队");
        edit.findViewById(R.id.ib_editusername_right).performClick();
        // The edit page finishes with a result. Only after `returnResult` passes it to `detail`
        // does the update reach the Store, hence the wait on `team.name`.
        returnResult(detail, edit);
        waitUntil("team_update", () -> "雄鹰队".equals(team.name));
        // Lets the reply's UI work run before the toast and both name labels are read.
        idle();
        assertEquals("团队资料修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("雄鹰队", textOf(detail, R.id.textView_teamsdetial_name));
        assertEquals("雄鹰队", textOf(page, R.id.textview_teamsmessage_teamname));
        page.findViewById(R.id.ib_teamsmessage_left).performClick();
        // The team page finishes with a result for `contacts`, and that result is what makes the
        // list show the new name.
        returnResult(contacts, page);
        ListView list = (ListView) contacts.findViewById(R.id.listview_teamfragment_teamlist);
        assertEquals("雄鹰队", textOf(list.getAdapter().getView(0, null, list), R.id.textView_fragment_main_friends_list_friendsname));
    }

    @Test
    public void aMemberWhoIsNotCaptainGetsTheReadOnlyDetail() {
        // `b` is a member but not the creator, so the banner page must offer 退出球队 and open the
        // read-only detail page.
        team.members.add(b.guid);
        SearchTeamsMessageActivity page = openTeamFromBanner("13800138002", "secret2");
        assertEquals("退出球队", textOf(page, R.id.button_teamsmessage_dissolution));
        page.findViewById(R.id.linearLayout_teamsmessag_teamdetial).performClick();
        SearchTeamsDetialActivity detail = follow(page, SearchTeamsDetialActivity.class);
        assertTrue(screenText(detail).contains("飞虎队 | 杭州 | 周末打球"));
        detail.findViewById(R.id.textView_teamsdetial_name).performClick();
        // Clicking the name on the read-only page must start no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void captainDissolvesTheTeam() {
        TeamsMessageActivity page = openMyTeam("13800138001", "secret1");
        assertEquals("解散球队", textOf(page, R.id.button_teamsmessage_dissolution));
        page.findViewById(R.id.button_teamsmessage_dissolution).performClick();
        yes();
        waitUntil("team_delete", page::isFinishing);
        assertEquals("球队已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data().teams.isEmpty());
        // `contacts` is the page `openMyTeam` opened, so its list must be empty after the team is
        // gone.
        assertEquals(0, ((ListView) contacts.findViewById(R.id.listview_teamfragment_teamlist)).getAdapter().getCount());
    }

    @Test
    public void teamScheduleShowsTheTeamsMatchesOnTheirDays() {
        Store.Activity event = server.data().addActivity(a, "城市联赛", "篮球", "2");
        Store.Team other = server.data().addTeam(b, "猎豹队", "篮球", "杭州");
        // The kickoff falls on day 15 of the current month at 19:30, so the schedule grid shows it
        // without changing month.
        server.data().addMatch(event, "A组", "1", String.valueOf(team.id), String.valueOf(other.id),
                new SimpleDateFormat("yyyy/MM/").format(new Date()) + "15 19:30", "体育馆");
        // Renamed after the match was added, so the grid must show the team's current name, not
        // the name it had when the match was created.
        team.name = "雄鹰队"; // renamed after the schedule was made
        TeamsMessageActivity page = openMyTeam("13800138001", "secret1");
        page.findViewById(R.id.linearLayout_teamsmessage_schedule).performClick();
        TeamsScheduleActivity schedule = follow(page, TeamsScheduleActivity.class);
        AdapterView<?> days = (AdapterView<?>) schedule.findViewById(R.id.gridView_team_chedule_datelist);
        waitUntil("team_match_list", () -> cells(days).contains("|15\n雄鹰队 vs 猎豹队|"));
        assertTrue(cells(days).contains("|16|17|"));
        // Both month arrows must have images.
        assertNotNull(((ImageView) schedule.findViewById(R.id.imageView_team_chedule_last)).getDrawable());
        assertNotNull(((ImageView) schedule.findViewById(R.id.imageView_team_chedule_next)).getDrawable());
    }

    // ----- rules the pages rest on -----

    @Test
    public void theCaptainComingFromABannerIsTheCaptain() {
        // Reads the banner's intent directly instead of following it, to check the flags it
        // carries for the team's owner.
        main = startApp();
        login(main, "13800138001", "secret1");
        clickBanner();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("is_creator"));
        assertEquals("1", intent.getStringExtra("is_members"));
    }

    @Test
    public void anApplicationIsSentOnceAndAnInvitedFriendJoinsAtOnce() {
        team.need2check = "1";
        // `c` is invited beforehand. The test expects `c`'s join to succeed at once even though
        // checking is on, while `b`'s only becomes an application.
        team.invited.add(c.guid);
        SearchTeamsMessageActivity page = openTeamFromBanner("13800138002", "secret2");
        page.findViewById(R.id.linearLayout_teamsmessage_join_team).performClick();
        waitUntil("team_member_application", () -> ShadowToast.getTextOfLatestToast() != null);
        // A second application from `b` must not be filed again. Its toast starts with different
        // text from the first one.
        page.findViewById(R.id.linearLayout_teamsmessage_join_team).performClick();
        waitUntil("the second application", () -> toastStarts("已提交申请，请等待审核"));

        switchUser("13800138003", "secret3");
        // `switchUser` keeps the same `main`, so the banner is clicked again for the new user.
        clickBanner();
        SearchTeamsMessageActivity invited = openedFromBanner();
        invited.findViewById(R.id.linearLayout_teamsmessage_join_team).performClick();
        waitUntil("team_member_application", () -> team.members.contains(c.guid));
        // Lets the join reply update the page before the toast and button are checked.
        idle();
        assertEquals("申请已通过，欢迎加入", ShadowToast.getTextOfLatestToast());
        assertEquals("退出球队", textOf(invited, R.id.button_teamsmessage_dissolution));
        // The PK button must pass `is_member` "1" now that `c` has joined.
        invited.findViewById(R.id.linearLayout_teamsmessage_pk).performClick();
        assertEquals("1", follow(invited, PublishPostingActivity.class).getIntent().getStringExtra("is_member"));
        // The join must also be recorded in the app's local team database for `c`.
        assertTrue(TeamsInfoDataBase.getInstance(invited).hasTeamsWithGuidAndTeamId(c.guid, String.valueOf(team.id)));
        // `b`'s pending application must still not make `b` a member.
        assertFalse(team.members.contains(b.guid));
    }

    @Test
    public void onlyTheCaptainInvitesOrRemovesAndAnInviteNeedsAFriend() {
        team.members.add(b.guid);
        // `b` is a member, so the team appears in `b`'s own contacts list too.
        TeamsMessageActivity page = openMyTeam("13800138002", "secret2");
        page.findViewById(R.id.linearLayout_teamsmessage_teamsmembers).performClick();
        TeamsMembersAcitivity members = follow(page, TeamsMembersAcitivity.class);
        ListView list = (ListView) members.findViewById(R.id.listview_teamsmembers_list);
        waitUntil("team_members_list", () -> list.getAdapter().getCount() == 2);
        // The invite button is hidden for a non-captain.
        assertFalse(members.findViewById(R.id.ib_teamsmembers_right).isShown());
        // Row 0 is the captain. The dialog still appears, but the removal must be refused, and the
        // member count stays at 2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        yes();
        waitUntil("the refusal", () -> toastStarts("只有队长可以删除队员"));
        assertEquals(2, team.members.size());

        // The invite button is hidden, so `InviteListActivity` is built directly with the extras a
        // team invite carries.
        Intent intent = new Intent(members, InviteListActivity.class).putExtra("team_id", String.valueOf(team.id))
                .putExtra("is_team_invite", true);
        InviteListActivity invite = Robolectric.buildActivity(InviteListActivity.class, intent).setup().get();
        invite.findViewById(R.id.button_invitelist_ok).performClick();
        assertEquals("选取至少一个好友！", ShadowToast.getTextOfLatestToast());
        // With nothing selected, no `team_member_invite` request may appear in the server log.
        assertFalse(server.log.contains("team.php team_member_invite"));
    }

    // ----- driving -----

    /** logs in, then home → 通讯录 → 团队 tab → the first team */
    private TeamsMessageActivity openMyTeam(String phone, String password) {
        main = startApp();
        login(main, phone, password);
        return openMyTeam();
    }

    /**
     * Needs `main` already logged in. Sets `contacts` on the way.
     */
    private TeamsMessageActivity openMyTeam() {
        main.findViewById(R.id.linearLayout_navigation_contacts).performClick();
        contacts = follow(main, ContactsActivity.class);
        contacts.findViewById(R.id.linearLayout_contactsactivity_team).performClick();
        ListView list = (ListView) contacts.findViewById(R.id.listview_teamfragment_teamlist);
        // Waits until the team list has loaded at least one row before clicking row 0.
        waitUntil("team_list", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        TeamsMessageActivity page = follow(contacts, TeamsMessageActivity.class);
        // The member count leaving "0人" is the sign the detail reply has filled the page. `idle`
        // then lets the rest of that work run.
        waitUntil("team_detail", () -> !textOf(page, R.id.textview_teamsmessage_number).equals("0人"));
        idle();
        return page;
    }

    private SearchTeamsMessageActivity openTeamFromBanner(String phone, String password) {
        main = startApp();
        login(main, phone, password);
        clickBanner();
        return openedFromBanner();
    }

    private SearchTeamsMessageActivity openedFromBanner() {
        SearchTeamsMessageActivity page = follow(main, SearchTeamsMessageActivity.class);
        // The banner page counts as loaded once the address label shows the seeded city.
        waitUntil("team_detail", () -> textOf(page, R.id.textView_teamsmessage_address).equals("杭州"));
        idle();
        return page;
    }

    private void clickBanner() {
        AdapterView<?> banner = (AdapterView<?>) main.findViewById(R.id.adgallery);
        // Item 0 is the ad `data()` added for the team.
        banner.performItemClick(null, 0, 0);
    }

    /** the left menu's logout, then the next user logs in */
    private void switchUser(String phone, String password) {
        logoutFromMenu(main);
        login(main, phone, password);
    }

    private void yes() {
        // Presses the positive button of the most recent dialog, so it must follow the click that
        // opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** hands what {@code child} finished with back to the activity that started it for a result */
    private void returnResult(Activity parent, Activity child) {
        // The child must already have finished itself.
        assertTrue(child.isFinishing());
        // Takes the intent `parent` started for a result and delivers the child's result code and
        // intent to it. `idle` then runs what the parent does in response.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static boolean toastStarts(String text) {
        // `String.valueOf` turns a missing toast into "null", so the check gives false instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text);
    }

    private boolean hasMessage(String code, Store.User to) {
        // A message matches only when both its code and its recipient guid match.
        for (Store.Message m : server.data().messages) {
            if (m.code.equals(code) && m.to.equals(to.guid)) return true;
        }
        return false;
    }

    private static String cells(AdapterView<?> grid) {
        // Starts with '|' and appends '|' after each item, so items "15" and "16" give "|15|16|".
        StringBuilder out = new StringBuilder("|");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.append(grid.getAdapter().getItem(i)).append('|');
        return out.toString();
    }

    private static String textOf(Activity activity, int id) {
        // Searches the whole window from the decor view.
        return textOf(activity.getWindow().getDecorView(), id);
    }

    private static String textOf(View view, int id) {
        // Throws if the id is missing or is not a `TextView`.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
