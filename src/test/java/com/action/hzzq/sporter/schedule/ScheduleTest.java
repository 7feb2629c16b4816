/*
 * Drives the schedule screens by clicks against a Store seeded through the harness's server: an
 * event with four entrant teams, a creator who logs in, then home, hot list, details and
 * management. Helpers pick from popups and dialogs, find rows once laid out and flatten shown
 * text. Assertions check both what the app wrote back into the Store and what the screens display.
 * eventWithFourEntrants must run first in each test because it sets the event and main fields that
 * openDetails and the assertions read.
 */
package com.action.hzzq.sporter.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.ActionManagementActivity;
import com.action.hzzq.sporter.activity.ActionScheduleGroupActivity;
import com.action.hzzq.sporter.activity.ActionScheduleGroupEditActivity;
import com.action.hzzq.sporter.activity.ActionSetupScheduleActivity;
import com.action.hzzq.sporter.activity.ActionSetupScheduleDetailsActivity;
import com.action.hzzq.sporter.activity.EditScheduleDetailsActivity;
import com.action.hzzq.sporter.activity.EditScoreScheduleDetailsActivity;
import com.action.hzzq.sporter.activity.HotEventsActivity;
import com.action.hzzq.sporter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** A group's schedule, its scores and the event's agenda page (on a tall phone: whole rounds in view). */
@Config(qualifiers = "h1200dp")
public class ScheduleTest extends AppHarness {

    /**
     * The seeded event. The app's writes show up in its groups and matches, and its members list
     * holds the entrants' team ids as strings in entry order.
     */
    private Store.Activity event;
    /**
     * The home activity that openDetails starts from.
     */
    private MainActivity main;

    /** The creator's team match with four teams entered, in the hot list; the creator logged in. */
    private void eventWithFourEntrants() {
        Store store = server.data();
        Store.User creator = store.addUser("13800138001", "secret1", "阿甲");
        event = store.addActivity(creator, "周末篮球赛", "篮球", "2");
        event.hot = true;
        for (String name : new String[] {"一号", "二号", "三号", "四号"}) {
            // Each captain's account string ends with the current member count, 0 through 3, so
            // the four accounts differ.
            Store.User captain = store.addUser("1390000000" + event.members.size(), "pw", name + "队长");
            // Team ids go into members in the order 一号, 二号, 三号, 四号, so index 0 is 一号. Match home
            // and away values are compared against these strings.
            event.members.add(String.valueOf(store.addTeam(captain, name, "篮球", "杭州").id));
        }
        main = startApp();
        login(main, "13800138001", "secret1");
    }

    /** Home → 热门赛事 → the event → its details page. */
    private ActionDetailsActivity openDetails() {
        main.findViewById(R.id.relativeLayout_fgt_mian_hotpage).performClick();
        HotEventsActivity hot = follow(main, HotEventsActivity.class);
        waitUntil("the hot list", () -> screenText(hot).contains(event.name));
        // The hot list's private mListView field is read by reflection, and its first row is
        // clicked, so the event must be the first entry.
        ListView rows = (ListView) ReflectionHelpers.getField(hot, "mListView");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The details activity is built by hand from the intent the hot list recorded as started,
        // then given window focus.
        ActionDetailsActivity details = Robolectric.buildActivity(ActionDetailsActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        waitUntil("the details", () -> text(details, R.id.textView_actdet_tite).equals(event.name));
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's row at position (header rows count), once laid out. */
    private View row(ListView list, int position) {
        // A ListView has children only after layout, and getChildAt counts visible children only.
        // The tall-screen qualifier keeps every row in view, so position matches the adapter
        // position, header rows included.
        waitUntil("row " + position, () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The words shown under view, in layout order. */
    private static String shown(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the button showing the word, somewhere under root. */
    private static boolean clickButton(View root, String word) {
        // The first matching button in depth-first order is clicked. If performClick returns
        // false, as for a button with no listener, the search goes on to later siblings.
        if (root instanceof Button && ((Button) root).getText().toString().equals(word)) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickButton(((ViewGroup) root).getChildAt(i), word)) return true;
            }
        }
        return false;
    }

    /** Fills the plan's match at row position: home and away picked from the entrants, time, address. */
    private void fillMatch(Activity plan, int position, int home, int away, String address) {
        ListView list = (ListView) plan.findViewById(R.id.listview_schedule_agenda_list);
        row(list, position).findViewById(R.id.linearLayout_scheduleaddgroup_item_home).performClick();
        // The grid comes from the popup opened for home. The away pick reuses it, so this relies
        // on the same popup content serving both pickers.
        GridView grid = (GridView) latestPopup().getContentView().findViewById(R.id.gridView_selectteam_schedule_list);
        // Waits until all four entrants have loaded into the picker.
        waitUntil("the entrants", () -> grid.getAdapter().getCount() == 4);
        // home and away are indexes into the entrant grid, passed as both position and id. The row
        // is looked up again before each tap, since the list may redraw after each change.
        grid.performItemClick(null, home, home);
        row(list, position).findViewById(R.id.linearLayout_scheduleaddgroup_item_away).performClick();
        grid.performItemClick(null, away, away);
        row(list, position).findViewById(R.id.button_scheduleaddgroup_item_time).performClick();
        // Accepts the time dialog's preset value with its 确定 button. The first test later checks
        // that the stored time has the form yyyy-MM-dd HH:mm.
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        row(list, position).findViewById(R.id.linearLayout_scheduleaddgroup_item_address).performClick();
        View pop = latestPopup().getContentView();
        ((EditText) pop.findViewById(R.id.editText_selectaddress_schedule_content)).setText(address);
        pop.findViewById(R.id.button_selectaddress_schedule_ok).performClick();
    }

    /** Taps the score screen's match at row position and types the two scores. */
    private void enterScore(EditScoreScheduleDetailsActivity scores, int position, String home, String away) {
        ListView list = (ListView) scores.findViewById(R.id.listview_schedule_agenda_list);
        // Tapping the row opens the score popup for that match.
        list.performItemClick(row(list, position), position, position);
        View pop = latestPopup().getContentView();
        ((EditText) pop.findViewById(R.id.editText_select_score_home)).setText(home);
        ((EditText) pop.findViewById(R.id.editText_select_score_away)).setText(away);
        pop.findViewById(R.id.button_select_score_ok).performClick();
    }

    /** Details → 管理. */
    private ActionManagementActivity manage(ActionDetailsActivity details) {
        details.findViewById(R.id.imageView_action_pageradd_operation).performClick();
        return follow(details, ActionManagementActivity.class);
    }

    /** 管理 → 场次管理: the groups with the 添加小组 row on top. */
    private ActionScheduleGroupActivity schedules(ActionManagementActivity manage) {
        View row = manage.findViewById(R.id.linearlayout_managment_action_schedule);
        // The schedule entry must be visible to the creator before it is clicked.
        assertTrue(row.isShown());
        row.performClick();
        return follow(manage, ActionScheduleGroupActivity.class);
    }

    /** 管理 → 积分管理 → the first group: its score screen. */
    private EditScoreScheduleDetailsActivity scores(ActionManagementActivity manage) {
        View row = manage.findViewById(R.id.linearlayout_managment_action_score);
        assertTrue(row.isShown());
        row.performClick();
        ActionScheduleGroupEditActivity scoreGroups = follow(manage, ActionScheduleGroupEditActivity.class);
        ListView list = (ListView) scoreGroups.findViewById(R.id.listView_selectgrounpschedule_list);
        // Opens the first group in the score group list.
        list.performItemClick(row(list, 0), 0, 0);
        return follow(scoreGroups, EditScoreScheduleDetailsActivity.class);
    }

    @Test
    public void creatorSchedulesTwoRoundsScoresTwoMatchesDeletesOneAndTheAgendaShowsTheRest() {
        eventWithFourEntrants();
        ActionDetailsActivity details = openDetails();
        details.findViewById(R.id.button_actdet_page_agenda).performClick();
        waitUntil("the empty agenda", () -> screenText(details).contains("无赛程"));

        // 管理 → 场次管理 → 添加小组: the group, then two rounds of two matches each
        ActionManagementActivity manage = manage(details);
        ActionScheduleGroupActivity groups = schedules(manage);
        groups.findViewById(R.id.linearLayout_schedulegroup_list_item).performClick();
        ActionSetupScheduleActivity setup = follow(groups, ActionSetupScheduleActivity.class);
        ((EditText) setup.findViewById(R.id.editText_setup_schedule_setup_name)).setText("A组");
        setup.findViewById(R.id.ib_actionsetupschedule_right).performClick();
        waitUntil("the new group", setup::isFinishing);
        ActionSetupScheduleDetailsActivity plan = follow(setup, ActionSetupScheduleDetailsActivity.class);
        // rounds[r][m] holds the home and away entrant indexes: round 1 plays 0 v 1 and 2 v 3,
        // round 2 plays 0 v 2 and 1 v 3. The court is (m + 1) + "号场", so each round uses 1号场 and
        // 2号场.
        int[][][] rounds = {{{0, 1}, {2, 3}}, {{0, 2}, {1, 3}}};
        for (int r = 0; r < 2; r++) {
            if (r == 1) {
                // Moving to round 2 needs the next arrow, and the header confirms the switch.
                plan.findViewById(R.id.linearLayout_schedule_agenda_next).performClick();
                assertEquals("第2轮", text(plan, R.id.textView_schedule_agenda_center));
            }
            for (int m = 0; m < 2; m++) {
                plan.findViewById(R.id.imageView_add_schedule_icon).performClick();
                fillMatch(plan, m, rounds[r][m][0], rounds[r][m][1], (m + 1) + "号场");
            }
        }
        plan.findViewById(R.id.ib_editscheduledetails_right).performClick();
        waitUntil("the schedule saved", plan::isFinishing);
        waitUntil("the group list", () -> screenText(groups).contains("A组 | 共2轮"));
        // Matches are stored in entry order. Index 0 is round 1's 0 v 1, so its away team is
        // members[1]. Index 1 is the second round 1 match at 2号场. Index 2 is round 2's 0 v 2, and
        // index 3 belongs to round 2.
        Store.Group group = event.groups.get(0);
        assertEquals(4, group.matches.size());
        assertEquals(event.members.get(1), group.matches.get(0).away);
        assertEquals("2号场", group.matches.get(1).address);
        assertTrue(group.matches.get(1).time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals(event.members.get(2), group.matches.get(2).away);
        assertEquals("2", group.matches.get(3).round);

        // 积分管理 → the group: a score in round 2 (shown first), then a draw in round 1
        EditScoreScheduleDetailsActivity scores = scores(manage);
        // The score screen opens on the last round. Its row 0 is 一号 v 三号, stored at matches[2].
        // After the back arrow, row 1 of round 1 is 三号 v 四号, stored at matches[1], which takes the
        // 2:2 draw.
        assertEquals("第2轮", text(scores, R.id.textView_schedule_agenda_center));
        enterScore(scores, 0, "3", "1");
        scores.findViewById(R.id.linearLayout_schedule_agenda_last).performClick();
        enterScore(scores, 1, "2", "2");
        waitUntil("the scores", () -> group.matches.get(1).homeScore.equals("2") && group.matches.get(2).homeScore.equals("3"));
        assertTrue(screenText(scores).contains("三号 | 2 | 2 | 四号"));

        // 场次管理 → the group → round 2: its unplayed match deleted, the rest saved again
        ListView groupList = (ListView) groups.findViewById(R.id.listView_selectgrounpschedule_list);
        // Position 1, because the add-group row sits at position 0 above the groups.
        groupList.performItemClick(row(groupList, 1), 1, 1);
        EditScheduleDetailsActivity edit = follow(groups, EditScheduleDetailsActivity.class);
        edit.findViewById(R.id.linearLayout_schedule_agenda_next).performClick();
        ListView matches = (ListView) edit.findViewById(R.id.listview_schedule_agenda_list);
        // Row 1 of round 2 is 二号 v 四号, the match that has no score.
        row(matches, 1).findViewById(R.id.relativeLayout_scheduleaddgroup_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store drops to three matches and the list, not counting footers, shows only the
        // scored match.
        waitUntil("the match deleted", () -> group.matches.size() == 3 && matches.getCount() - matches.getFooterViewsCount() == 1);
        edit.findViewById(R.id.ib_editscheduledetails_right).performClick();
        waitUntil("the schedule saved", edit::isFinishing);
        // After the deletion the scored match moves to index 2, and saving the schedule again
        // keeps its home score of 3.
        assertEquals("3", group.matches.get(2).homeScore);

        // the agenda page: round 2 with its one match and score, round 1 with its two
        ListView agenda = (ListView) details.findViewById(R.id.listview_actionpager_agenda_fragment_list);
        // The agenda shows round 2 first, with one match scored 3:1 between 一号 and 三号.
        waitUntil("the agenda", () -> text(details, R.id.textView_actionpager_agenda_center).equals("A组 第2轮")
                && agenda.getAdapter().getCount() == 1 && shown(agenda).contains("一号 | 3 | 1 | 三号 | "));
        details.findViewById(R.id.linearLayout_actionpager_agenda_last).performClick();
        // Round 1 shows 暂无 for the unplayed match and 2:2 for the draw.
        waitUntil("round 1", () -> shown(agenda).contains("一号 | 暂无 | 暂无 | 二号 | ") && shown(agenda).contains("三号 | 2 | 2 | 四号 | "));
        assertEquals("A组 第1轮", text(details, R.id.textView_actionpager_agenda_center));
    }

    @Test
    public void settingUpRefusesAnEmptyGroupNameAndUnfinishedMatches() {
        eventWithFourEntrants();
        ActionScheduleGroupActivity groups = schedules(manage(openDetails()));
        groups.findViewById(R.id.linearLayout_schedulegroup_list_item).performClick();
        ActionSetupScheduleActivity setup = follow(groups, ActionSetupScheduleActivity.class);
        // An empty group name is refused with a toast before any request is sent.
        setup.findViewById(R.id.ib_actionsetupschedule_right).performClick();
        assertEquals("小组名称不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) setup.findViewById(R.id.editText_setup_schedule_setup_name)).setText("A组");
        setup.findViewById(R.id.ib_actionsetupschedule_right).performClick();
        waitUntil("the new group", setup::isFinishing);
        // Exactly one group-creation request reached the server, so the refused tap sent nothing.
        assertEquals(1, server.log.stream().filter(c -> c.endsWith(" activity_new_group")).count());

        ActionSetupScheduleDetailsActivity plan = follow(setup, ActionSetupScheduleDetailsActivity.class);
        // A new round cannot open while the current round has no match.
        plan.findViewById(R.id.linearLayout_schedule_agenda_next).performClick();
        assertEquals("该轮次没有比赛，无法新增轮次", ShadowToast.getTextOfLatestToast());
        plan.findViewById(R.id.imageView_add_schedule_icon).performClick();
        // The second add is refused because the first match is still unfilled, and saving is
        // refused for the same reason.
        plan.findViewById(R.id.imageView_add_schedule_icon).performClick();
        assertEquals("比赛资料填写不完整，无法新增比赛", ShadowToast.getTextOfLatestToast());
        plan.findViewById(R.id.ib_editscheduledetails_right).performClick();
        assertEquals("比赛资料填写不完整，请填写完整", ShadowToast.getTextOfLatestToast());
        // a match not yet saved goes without asking the server
        ListView list = (ListView) plan.findViewById(R.id.listview_schedule_agenda_list);
        row(list, 0).findViewById(R.id.relativeLayout_scheduleaddgroup_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The unsaved row is gone, leaving only footers.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Neither a save request nor a delete request was logged, and the plan stays open.
        assertTrue(server.log.stream().noneMatch(c -> c.endsWith(" activity_match_manage") || c.endsWith(" activity_delete_match")));
        assertFalse(plan.isFinishing());
    }

    @Test
    public void aScoreLeftEmptyIsNotSentAndARefusedDeleteKeepsTheMatch() {
        eventWithFourEntrants();
        // Seeds one scheduled match directly: group A组, round 1, 一号 v 二号.
        Store.Match match = server.data().addMatch(event, "A组", "1", event.members.get(0), event.members.get(1), "2026-05-01 10:00", "一号场");
        ActionManagementActivity manage = manage(openDetails());
        EditScoreScheduleDetailsActivity scores = scores(manage);
        // The away score is left empty. The toast appears, the popup stays open, and no score
        // request is sent.
        enterScore(scores, 0, "2", "");
        assertEquals("比分填写完整！", ShadowToast.getTextOfLatestToast());
        assertTrue(latestPopup().isShowing());
        idle();
        assertTrue(server.log.stream().noneMatch(c -> c.endsWith(" activity_match_score_manage")));
        // The row still shows 暂无 for both scores.
        assertTrue(screenText(scores).contains("一号 | 暂无 | 暂无 | 二号"));

        // the match went away on the server meanwhile: the delete is refused and the row stays
        ActionScheduleGroupActivity groups = schedules(manage);
        ListView groupList = (ListView) groups.findViewById(R.id.listView_selectgrounpschedule_list);
        groupList.performItemClick(row(groupList, 1), 1, 1);
        EditScheduleDetailsActivity edit = follow(groups, EditScheduleDetailsActivity.class);
        // Removes the match on the server side while holding the Store's monitor, so the removal
        // does not interleave with other code synchronizing on the same Store.
        synchronized (server.data()) {
            match.group.matches.remove(match);
        }
        ListView matches = (ListView) edit.findViewById(R.id.listview_schedule_agenda_list);
        row(matches, 0).findViewById(R.id.relativeLayout_scheduleaddgroup_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server rejects the delete and the app shows a failure toast. The row, with its 一号场
        // address, stays in the list.
        waitUntil("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(matches).contains("一号场"));
    }
}
