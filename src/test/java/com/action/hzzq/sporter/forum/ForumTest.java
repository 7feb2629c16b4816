/*
 * Drives the forum screens end to end under Robolectric against the in-process server store that
 * AppHarness exposes. Covered: publishing a post with a picture on an event and on a team board,
 * commenting, liking and deleting, the circle feed's order by likes, board paging, refusal of
 * blank text, and a post refused to a non-member. Each test seeds users, a team and a hot event
 * through data(), starts MainActivity, logs in, then walks screens by clicking views and following
 * whichever activity the click started. Sending a post only starts MainService, so startSender
 * must build and run that service before a test waits for the result toast. Reads of server state
 * hold the store's monitor.
 */
package com.action.hzzq.sporter.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.AllPostActivity;
import com.action.hzzq.sporter.activity.AllPostDetialsActivity;
import com.action.hzzq.sporter.activity.CirclePageActivity;
import com.action.hzzq.sporter.activity.CirclePageDetialsActivity;
import com.action.hzzq.sporter.activity.ContactsActivity;
import com.action.hzzq.sporter.activity.HotEventsActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.PublishPostingActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.activity.TeamsMessageActivity;
import com.action.hzzq.sporter.choiseimage.ImgFileListActivity;
import com.action.hzzq.sporter.choiseimage.ImgsActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.folder.PersonalFolderTest;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.LikeInfo;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.view.HorizontalListView;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.roger.quickviewpage.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.Store;

/** Posts of an event or team and their details, the circle page, publishing a post. */
public class ForumTest extends AppHarness {
    /**
     * a creates the team and the event; b is added as a team member, and each test logs in as one
     * of them.
     */
    private Store.User a, b;
    private Store.Team team;
    private Store.Activity event;

    @Before
    public void data() throws Exception {
        // Registers PersonalFolderTest's MediaStore provider under MediaStore's authority, so the
        // album picker's queries reach the row inserted below.
        Robolectric.setupContentProvider(PersonalFolderTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // One PNG under DCIM/Camera and its MediaStore row give the picker a "Camera" album, which
        // publish() looks for by that name and opens.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, "red.png");
        Files.write(file.toPath(), png(0xCC3333));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        a = server.data().addUser("13800138001", "secret1", "张三");
        b = server.data().addUser("13800138002", "secret2", "李四");
        team = server.data().addTeam(a, "猛虎队", "篮球", "杭州");
        team.members.add(b.guid);
        event = server.data().addActivity(a, "春季联赛", "篮球", "1");
        // Marking the event hot is what puts it in the hot events list that eventPosts opens.
        event.hot = true;
    }

    @Test
    public void aPostWithAPictureOnAnEventAndOneOnATeamAreSentAndListed() throws Exception {
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");

        ActionDetailsActivity details = eventPosts(main);
        details.findViewById(R.id.linearLayout_lookallpost_newposting).performClick();
        publish(details, "周六八点集合");
        waitUntil("the event's list", () -> screenText(details).contains("周六八点集合"));

        AllPostActivity board = teamBoard(main);
        board.findViewById(R.id.ib_allpost_right).performClick();
        publish(board, "新队服到了");
        waitUntil("the team's list", () -> screenText(board).contains("新队服到了"));

        // Posts are kept in the order they were sent, so index 0 is the event post and index 1 is
        // the team post.
        synchronized (server.data()) {
            assertEquals(2, server.data().posts.size());
            Store.Post onEvent = server.data().posts.get(0), onTeam = server.data().posts.get(1);
            // The type, target and author are joined into one string, so a mismatch shows all
            // three at once.
            assertEquals("activity " + event.id + " " + a.guid, onEvent.type + " " + onEvent.target + " " + onEvent.author);
            assertEquals("team " + team.id, onTeam.type + " " + onTeam.target);
            assertEquals(1, onTeam.imgs.size());
            // The event post's first image URL must resolve to non-empty bytes in the store, which
            // shows the picked picture was uploaded and not just named.
            assertTrue(server.data().file(onEvent.imgs.get(0)).length > 0);
        }
        // The board's first row has one image in its grid, matching the single picture sent with
        // the team post.
        assertEquals(1, ((GridView) row(board, R.id.gridView_post_item_postimage)).getCount());
    }

    @Test
    public void bCommentsAndLikesASeesBothAndDeletesThePost() {
        // a's post carries one image stored under an IMG_URL path, so the board, the details
        // screen and the image viewer all have bytes to load.
        Store.Post post = server.data().addPost(a, "team", String.valueOf(team.id), "周末训练");
        post.imgs.add(Store.IMG_URL + "forum/1.png");
        server.data().putFile(post.imgs.get(0), "image/png", png(0x3366CC));
        MainActivity main = startApp();
        login(main, "13800138002", "secret2");
        AllPostActivity board = teamBoard(main);
        waitUntil("the post", () -> screenText(board).contains("张三 | "));
        // b is not the author, so the row's delete icon stays hidden.
        assertEquals(View.GONE, row(board, R.id.imageView_post_item_delete).getVisibility());
        row(board, R.id.linearLayout_post_item_follow_click).performClick();
        AllPostDetialsActivity details = follow(board, AllPostDetialsActivity.class);
        ((EditText) details.findViewById(R.id.editText_allpostdetials_content)).setText("我报名");
        details.findViewById(R.id.button_allpostdetials_send).performClick();
        waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        likeButton(details).performClick();
        // The likers strip grows from none to one once b's like is accepted.
        waitUntil("the like", () -> likers(details).getAdapter().getCount() == 1);
        GridView images = (GridView) details.findViewById(R.id.gridView_post_item_head_postimage);
        // Tapping the first image opens the viewer, which receives the post's whole image list
        // under "Forum_imgs", not just the tapped URL.
        images.performItemClick(images.getChildAt(0), 0, 0);
        ImageDetailActivity image = follow(details, ImageDetailActivity.class);
        assertEquals(post.imgs, image.getIntent().getStringArrayListExtra("Forum_imgs"));

        // Logs b out from the drawer and confirms the dialog; the wait ends only when the local
        // login record's guid is empty.
        leftMenu(main).findViewById(R.id.linearLayout_navigationDrawerFragment_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the logout", () -> "".equals(LoginUserInfoDataBase.getInstance(main).getUserInfo().getUser_guid()));
        // A fresh MainActivity lets a log in and see b's comment and like from the author's side.
        MainActivity again = startApp();
        login(again, "13800138001", "secret1");
        AllPostActivity mine = teamBoard(again);
        // The board row shows the latest comment as commenter name and text, and the like and
        // comment counts appear as "赞 | 1 | 评论 | 1".
        waitUntil("the post", () -> screenText(mine).contains("李四： | 我报名"));
        assertTrue(screenText(mine), screenText(mine).contains("赞 | 1 | 评论 | 1"));
        row(mine, R.id.linearLayout_post_item_follow_click).performClick();
        AllPostDetialsActivity seen = follow(mine, AllPostDetialsActivity.class);
        waitUntil("the likers", () -> likers(seen).getAdapter().getCount() == 1);
        assertEquals(b.guid, ((LikeInfo) likers(seen).getAdapter().getItem(0)).getUser_guid());
        // The comment row includes the server's dtime, so the expected text is built from the
        // store while its lock is held.
        synchronized (server.data()) {
            assertEquals(b.guid, post.comments.get(0).author);
            assertTrue(screenText(seen), screenText(seen).contains("李四： | " + post.comments.get(0).dtime + " | 我报名"));
        }

        // For the author, the delete icon has a drawable set.
        assertNotNull(((ImageView) row(mine, R.id.imageView_post_item_delete)).getDrawable());
        row(mine, R.id.imageView_post_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting is confirmed through the dialog; the post must leave both the list and the
        // store.
        waitUntil("the delete", () -> !screenText(mine).contains("周末训练"));
        synchronized (server.data()) {
            assertTrue(server.data().posts.isEmpty());
        }
    }

    @Test
    public void theCirclePageListsTheMostLikedFirstAndAPostIsLikedInItsDetails() {
        // A third user is added only so the posts can have different like counts: 0, 2 and 1, in
        // the order the posts are created.
        Store.User c = server.data().addUser("13800138003", "secret3", "王五");
        server.data().addPost(b, "activity", String.valueOf(event.id), "没人点赞");
        Store.Post top = server.data().addPost(b, "team", String.valueOf(team.id), "点赞最多");
        top.likes.add(b.guid);
        top.likes.add(c.guid);
        server.data().addPost(c, "activity", String.valueOf(event.id), "一个赞").likes.add(c.guid);
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        main.findViewById(R.id.relativeLayout_fgt_mian_circlepage).performClick();
        CirclePageActivity circle = follow(main, CirclePageActivity.class);
        // The feed is ready once the unliked post shows, because that post is expected last.
        waitUntil("the circle feed", () -> screenText(circle).contains("没人点赞"));
        String shown = screenText(circle);
        // Checks the order by text position: the post with 2 likes comes before the post with 1,
        // which comes before the post with 0, regardless of creation order.
        assertTrue(shown, shown.indexOf("点赞最多") < shown.indexOf("一个赞") && shown.indexOf("一个赞") < shown.indexOf("没人点赞"));
        // A team post's row shows the author's name, "来自：" with the team's name, then the content.
        assertTrue(shown, shown.contains("李四 | 来自：猛虎队 | 点赞最多"));

        ListView feed = list(circle, R.id.pullToRefreshListView_circlepage_list);
        // The first row is the most liked post; tapping its content opens that post's details with
        // its 2 likers.
        feed.getChildAt(0).findViewById(R.id.textView_circlepage_postcontent).performClick();
        CirclePageDetialsActivity details = follow(circle, CirclePageDetialsActivity.class);
        waitUntil("the likers", () -> likers(details).getAdapter().getCount() == 2);
        likeButton(details).performClick();
        // a's like raises the likers to 3 and is recorded on the post in the store.
        waitUntil("the like", () -> likers(details).getAdapter().getCount() == 3);
        synchronized (server.data()) {
            assertTrue(top.likes.contains(a.guid));
        }
    }

    @Test
    public void theBoardLoadsItsNextPageTheFirstTimeItIsOpened() {
        // Eleven posts make a board one post longer than its first page.
        for (int i = 1; i <= 11; i++) {
            server.data().addPost(b, "team", String.valueOf(team.id), "第" + i + "帖");
        }
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        AllPostActivity board = teamBoard(main);
        // The first load lists 10 posts; reaching the end of the list must fetch the 11th without
        // a manual refresh.
        waitUntil("the first page", () -> posts(board).size() == 10);
        scrollToEnd((PullToRefreshListView) board.findViewById(R.id.pullToRefreshListView_allpost_list));
        waitUntil("the next page", () -> posts(board).size() == 11);
        // The oldest post comes last, so the board lists newest first: posts 11 down to 2 fill the
        // first page, and post 1 arrives at index 10.
        assertEquals("第1帖", posts(board).get(10));
    }

    @Test
    public void anEmptyPostAndAnEmptyCommentAreRefused() {
        Store.Post post = server.data().addPost(b, "team", String.valueOf(team.id), "周末训练");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        AllPostActivity board = teamBoard(main);
        board.findViewById(R.id.ib_allpost_right).performClick();
        PublishPostingActivity publish = follow(board, PublishPostingActivity.class);
        ((EditText) publish.findViewById(R.id.editText_publishposting_postcontent)).setText("   ");
        publish.findViewById(R.id.ib_publishposting_right).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the publish screen open rather than finishing it.
        assertFalse(publish.isFinishing());
        // Drains every service start recorded so far; none may carry send_forums_id, so no send
        // was queued for the blank post.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse("nothing is queued", started.hasExtra("send_forums_id"));
        }

        waitUntil("the post", () -> screenText(board).contains("周末训练"));
        row(board, R.id.linearLayout_post_item_follow_click).performClick();
        AllPostDetialsActivity details = follow(board, AllPostDetialsActivity.class);
        // Sending with the comment box left untouched is refused with a toast.
        details.findViewById(R.id.button_allpostdetials_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Idling before the store check gives any request the click might have started time to
        // arrive, so an empty comment list means none was sent.
        idle();
        synchronized (server.data()) {
            assertTrue(post.comments.isEmpty());
        }
    }

    @Test
    public void aPostOnTheBoardOfATeamNotJoinedIsNotTaken() {
        // This user is in neither the team nor the event, yet the team's post still shows in the
        // circle feed.
        server.data().addUser("13800138003", "secret3", "王五");
        server.data().addPost(a, "team", String.valueOf(team.id), "周末训练");
        MainActivity main = startApp();
        login(main, "13800138003", "secret3");
        main.findViewById(R.id.relativeLayout_fgt_mian_circlepage).performClick();
        CirclePageActivity circle = follow(main, CirclePageActivity.class);
        ListView feed = list(circle, R.id.pullToRefreshListView_circlepage_list);
        waitUntil("the circle feed", () -> screenText(circle).contains("周末训练"));
        // Tapping the row's origin opens the team's public page, and from there its board and the
        // publish screen.
        feed.getChildAt(0).findViewById(R.id.linearLayout_circlepage_fromtype_click).performClick();
        SearchTeamsMessageActivity page = follow(circle, SearchTeamsMessageActivity.class);
        idle();
        page.findViewById(R.id.linearLayout_teamsmessage_board).performClick();
        AllPostActivity board = follow(page, AllPostActivity.class);
        board.findViewById(R.id.ib_allpost_right).performClick();
        PublishPostingActivity publish = follow(board, PublishPostingActivity.class);
        ((EditText) publish.findViewById(R.id.editText_publishposting_postcontent)).setText("我也想加入");
        publish.findViewById(R.id.ib_publishposting_right).performClick();
        // The screen accepts the text; the refusal comes from the server when the sender runs,
        // shown as the failure toast.
        startSender();
        waitUntil("the refusal", () -> "帖子发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server log confirms the forum_new request was made, and the store still holds only
        // the seeded post.
        assertTrue(server.log.contains("forum.php forum_new"));
        synchronized (server.data()) {
            assertEquals(1, server.data().posts.size());
        }
    }

    /** Home → 热门 → the event → its posts tab. */
    private ActionDetailsActivity eventPosts(MainActivity main) {
        // Waits for the hot events list to fill, then opens its first entry, the seeded hot event.
        main.findViewById(R.id.relativeLayout_fgt_mian_hotpage).performClick();
        HotEventsActivity hot = follow(main, HotEventsActivity.class);
        ListView events = list(hot, R.id.pullToRefreshListView_hotevents_list);
        waitUntil("the hot events", () -> events.getAdapter().getCount() > 0);
        events.performItemClick(null, 0, 0);
        ActionDetailsActivity details = follow(hot, ActionDetailsActivity.class);
        // The event's pages are inflated after the activity starts, so the code waits until the
        // new-post button exists before switching to the posts tab.
        waitUntil("the event's pages", () -> details.findViewById(R.id.linearLayout_lookallpost_newposting) != null);
        details.findViewById(R.id.button_actdet_page_hot).performClick();
        idle();
        return details;
    }

    /** Home → contacts → teams → the team → its board. */
    private AllPostActivity teamBoard(MainActivity main) {
        // Opens the team tab and its first team; each idle lets a page finish loading before the
        // next click.
        main.findViewById(R.id.linearLayout_navigation_contacts).performClick();
        ContactsActivity contacts = follow(main, ContactsActivity.class);
        contacts.findViewById(R.id.linearLayout_contactsactivity_team).performClick();
        ListView teams = (ListView) contacts.findViewById(R.id.listview_teamfragment_teamlist);
        waitUntil("the teams", () -> teams.getCount() > 0);
        teams.performItemClick(null, 0, 0);
        TeamsMessageActivity page = follow(contacts, TeamsMessageActivity.class);
        idle();
        page.findViewById(R.id.linearLayout_teamsmessage_board).performClick();
        AllPostActivity board = follow(page, AllPostActivity.class);
        idle();
        return board;
    }

    /** Types the text, picks the device's picture, sends, and runs the sender the screen started. */
    private void publish(Activity from, String text) {
        // The caller's click must have started PublishPostingActivity, which is followed here.
        PublishPostingActivity publish = follow(from, PublishPostingActivity.class);
        ((EditText) publish.findViewById(R.id.editText_publishposting_postcontent)).setText(text);
        GridView photos = (GridView) publish.findViewById(R.id.gridview_publishposting_photo);
        // Cell 0 of the photo grid opens the album picker.
        photos.performItemClick(null, 0, 0);
        ImgFileListActivity albums = follow(publish, ImgFileListActivity.class);
        ListView rows = (ListView) albums.findViewById(R.id.listView1);
        // Clicks every row whose "filename" is "Camera"; the seeded album is the only one expected
        // to match.
        for (int p = 0; p < rows.getCount(); p++) {
            if ("Camera".equals(((HashMap<?, ?>) rows.getItemAtPosition(p)).get("filename"))) {
                rows.performItemClick(null, p, p);
            }
        }
        ImgsActivity pictures = follow(albums, ImgsActivity.class);
        ((GridView) pictures.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        pictures.findViewById(R.id.ib_phtotgrally_right).performClick();
        // Results are handed back one level at a time, picture screen to album list and then to
        // the publish screen, so the selection reaches the photo grid.
        giveBack(albums, pictures);
        giveBack(publish, albums);
        assertEquals(2, photos.getCount());
        publish.findViewById(R.id.ib_publishposting_right).performClick();
        // Sending finishes the publish screen at once; the upload happens in MainService, started
        // next.
        assertTrue(publish.isFinishing());
        startSender();
        waitUntil("the post sent", () -> "帖子发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A view of the first post in the list. */
    private static View row(Activity board, int id) {
        // getChildAt(0) is the first laid-out row, so this returns null until the list has rows on
        // screen.
        return list(board).getChildAt(0).findViewById(id);
    }

    private static View likeButton(Activity details) {
        return details.findViewById(R.id.relativeLayout_post_item_head_like);
    }

    private static HorizontalListView likers(Activity details) {
        return (HorizontalListView) details.findViewById(R.id.horizontallistview_post_item_head_likelist);
    }

    /** Runs the sender the publish screen started (the push client's start of the same service came first). */
    private static void startSender() {
        Intent sender;
        // Skips every started service without send_forums_id; if none carries it, the loop reaches
        // a null intent and throws.
        do {
            sender = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!sender.hasExtra("send_forums_id"));
        // Runs the service in this thread with that intent: create, then onStartCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(MainService.class, sender).create().startCommand(0, 1);
    }

    /** The posts a board lists, in order. */
    private static List<String> posts(Activity board) {
        ListAdapter adapter = list(board).getAdapter();
        List<String> posts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Skips any entry that is not an AllPostInfo, null included, so only post contents are
            // collected, in adapter order.
            if (adapter.getItem(i) instanceof AllPostInfo) {
                posts.add(((AllPostInfo) adapter.getItem(i)).getForum_content());
            }
        }
        return posts;
    }

    private static ListView list(Activity activity) {
        // Defaults to the board's list id.
        return list(activity, R.id.pullToRefreshListView_allpost_list);
    }

    private static ListView list(Activity activity, int id) {
        // The pull-to-refresh widget wraps a ListView; rows and adapter live on that inner view.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Hands what the finished activity set as its result to the one that started it. */
    private static void giveBack(Activity caller, Activity finished) {
        // Requires the finished activity to have called finish.
        assertTrue(finished.isFinishing());
        // Delivers its result code and data under its starting intent, so the caller's result
        // handler runs as if Android returned it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
