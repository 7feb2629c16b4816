package com.action.hzzq.sporter.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ContactsActivity;
import com.action.hzzq.sporter.activity.FriendsMessageActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.PersonalCenterActivity;
import com.action.hzzq.sporter.activity.PowerCompareActivity;
import com.action.hzzq.sporter.activity.SearchFriendsActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.ZxCodeActivity;
import com.action.hzzq.sporter.activity.ZxCodeFriendsMessageActivity;
import com.action.hzzq.sporter.encryption.BASE64Encoder;
import com.action.hzzq.sporter.encryption.TripleDES;
import com.dtr.zxing.activity.CaptureActivity;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

/** Contacts, search → user page → apply → power compare, scanning a user's QR code. */
public class ContactsTest extends AppHarness {

    /**
     * All fixture users share the password "secret1". Level 12 shows as "Lv 12", which the user
     * pages below wait on, and a power of 60 is this user's side of the compare.
     */
    private Store.User user(String phone, String name, String city) {
        Store.User u = server.data().addUser(phone, "secret1", name);
        u.city = city;
        u.born = "1990-01-01";
        u.level = 12;
        u.per = 60;
        u.attrs = new String[]{"60", "50", "40", "30", "20", "10"};
        return u;
    }

    /** The home page's contacts button. */
    private ContactsActivity contacts(MainActivity main) {
        main.findViewById(R.id.linearLayout_navigation_contacts).performClick();
        ContactsActivity contacts = follow(main, ContactsActivity.class);
        // The idle lets the contacts reply fill the list before the caller reads it.
        idle();
        return contacts;
    }

    /** Contacts, then its add-friend button. */
    private SearchFriendsActivity searchPage(MainActivity main) {
        ContactsActivity contacts = contacts(main);
        contacts.findViewById(R.id.ib_contacts_right).performClick();
        return follow(contacts, SearchFriendsActivity.class);
    }

    /**
     * An empty key is passed through as is, so the refusal of an empty search can be tested.
     */
    private void search(SearchFriendsActivity search, String key) {
        ((EditText) search.findViewById(R.id.editText_searchfriends_search)).setText(key);
        search.findViewById(R.id.button_searchfriends_search).performClick();
        idle();
    }

    @Test
    public void friendsAreGroupedByLetterTheSideBarJumpsAndOneIsDeleted() {
        Store.User me = user("13800138001", "张三", "杭州");
        Store.User li = user("13900000003", "李四", "宁波");
        server.data().makeFriends(me, user("13900000001", "王五", "宁波"));
        server.data().makeFriends(me, user("13900000002", "陈晨", "宁波"));
        server.data().makeFriends(me, li);
        server.data().addTeam(me, "猛虎队", "篮球", "杭州");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        ContactsActivity contacts = contacts(main);

        // Friends are sorted under the initial of their name (C, L, W), and the team follows under
        // its own letter, after the friends rather than in letter order.
        assertTrue(screenText(contacts), screenText(contacts).contains("C | 陈晨 | 宁波 | L | 李四 | 宁波 | W | 王五 | 宁波 | M | 猛虎队 | 杭州"));
        ListView list = (ListView) contacts.findViewById(R.id.listview_friendslistfragment_country);
        View sideBar = contacts.findViewById(R.id.sidrbar_friendslistfragment_dialog);
        // the row of "W", the 23rd of A…Z and #
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 22.5f / 27, 0));
        idle();
        // Position 2 is the first row of the W section, because every friend takes one row.
        assertEquals(2, list.getSelectedItemPosition());
        assertEquals("W", ((TextView) contacts.findViewById(R.id.textView_friendslistfragment_dialog)).getText().toString());

        // Row 1 is the second friend. The long-click listener is called directly with that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list holds only the three friends, so one delete leaves two rows.
        waitUntil("the delete reply", () -> list.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The friendship is removed on both sides in the server's data.
        assertFalse(me.friends.contains(li.guid) || li.friends.contains(me.guid));
        assertEquals(2, me.friends.size());

        // After the delete, row 1 holds the friend who was at row 2 before.
        list.performItemClick(list.getChildAt(1), 1, 1);
        FriendsMessageActivity friend = follow(contacts, FriendsMessageActivity.class);
        waitUntil("the friend's data", () -> screenText(friend).contains("Lv 12"));
        assertTrue(screenText(friend), screenText(friend).contains("王五 | 宁波"));
    }

    @Test
    public void searchByPartOfTheNameShowsTheUserAppliesAndComparesPower() {
        Store.User me = user("13800138001", "张三", "杭州");
        Store.User other = user("13800138002", "赵小明", "宁波");
        // The other user's power of 80 beats this user's 60, which decides the verdict checked at
        // the end.
        other.per = 80;
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        SearchFriendsActivity search = searchPage(main);

        search(search, "小明");
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.pullToRefreshListView_searchfriends_list)).getRefreshableView();
        // The pull-to-refresh list adds a footer row, which is not a result.
        waitUntil("the search reply", () -> results.getCount() - results.getFooterViewsCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        SearchFriendsMessageActivity page = follow(search, SearchFriendsMessageActivity.class);
        waitUntil("the user's data", () -> screenText(page).contains("Lv 12"));
        String text = screenText(page);
        assertTrue(text, text.contains("赵小明") && text.contains("宁波") && text.contains("加为好友"));

        page.findViewById(R.id.button_friendsmessage_add).performClick();
        waitUntil("the apply reply", () -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        Store.Message apply = server.data().messages.get(server.data().messages.size() - 1);
        // The friend request is stored from this user to the other, with code 101 and status 2.
        assertEquals(me.guid + " " + other.guid + " 101 2", apply.from + " " + apply.to + " " + apply.code + " " + apply.status);

        page.findViewById(R.id.button_friendsmessage_compare).performClick();
        PowerCompareActivity pk = follow(page, PowerCompareActivity.class);
        // The compare screen is ready once the other user's power of 80 shows.
        waitUntil("the pk reply", () -> "80".contentEquals(((TextView) pk.findViewById(R.id.textView_powercompare_defender_per)).getText()));
        // A second request to the same user is refused at once with a repeat message, without
        // waiting on any reply.
        page.findViewById(R.id.button_friendsmessage_add).performClick();
        assertEquals("好友申请已发送，请勿重复添加", ShadowToast.getTextOfLatestToast());
        text = screenText(pk);
        assertTrue(text, text.contains("张三 | 60 | VS | 赵小明 | 80") && text.contains("应战者胜算更大"));
    }

    @Test
    public void anotherUsersQrCodeScannedOpensTheirPage() throws Exception {
        Store.User me = user("13800138001", "张三", "杭州");
        Store.User other = user("13800138002", "赵小明", "宁波");
        // 赵小明 shows his own code on his phone
        MainActivity main = startApp();
        login(main, "13800138002", "secret1");
        main.findViewById(R.id.linearLayout_navigation_user).performClick();
        PersonalCenterActivity center = follow(main, PersonalCenterActivity.class);
        idle();
        center.findViewById(R.id.linearLayout_personalcenter_qrcode).performClick();
        ZxCodeActivity code = follow(center, ZxCodeActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.imageView_2dcode_usercode)).getDrawable()).getBitmap();
        // The code is saved as a PNG. The capture screen reads it from the file path instead of
        // the camera.
        File picture = new File(code.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 赵小明 logs out, 张三 logs in and scans it from the home page
        main.findViewById(R.id.linearLayout_navigationDrawerFragment_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        login(main, "13800138001", "secret1");
        main.findViewById(R.id.ib_menu_right).performClick();
        // This is the intent the scan button sends. The file path is added to it before the
        // capture screen is built from it.
        Intent scan = shadowOf(main).getNextStartedActivity();
        scan.putExtra(CaptureActivity.EXTRA_PATH, picture.getPath());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ZxCodeFriendsMessageActivity page = follow(capture, ZxCodeFriendsMessageActivity.class);
        waitUntil("the user's data", () -> screenText(page).contains("Lv 12"));
        assertTrue(screenText(page), screenText(page).contains("赵小明 | 宁波"));
        page.findViewById(R.id.button_friendsmessage_add).performClick();
        waitUntil("the apply reply", () -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // This is the only message in the store, so index 0 is the request.
        Store.Message apply = server.data().messages.get(0);
        assertEquals(me.guid + " " + other.guid + " 101", apply.from + " " + apply.to + " " + apply.code);
    }

    @Test
    public void aCodeThatIsNoUserIsRefusedAndAFriendsPageOffersNoApply() throws Exception {
        Store.User me = user("13800138001", "张三", "杭州");
        Store.User friend = user("13800138002", "赵小明", "宁波");
        server.data().makeFriends(me, friend);
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");

        // A plain URL is no user code: no page opens and a toast refuses it.
        assertEquals(null, scan(main, "http://www.example.com/"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        String json = "{\"info_type\":\"user\",\"info_id\":\"" + friend.guid + "\",\"user_name\":\"赵小明\"}";
        // A user code is Base64 of TripleDES-encrypted JSON, with info_type "user" and the user's
        // guid as info_id.
        ZxCodeFriendsMessageActivity page = scan(main, new BASE64Encoder().encode(
                TripleDES.encryptMode("REPLACE_WITH_24_BYTE_KEY".getBytes(), json.getBytes("UTF-8"))));
        waitUntil("the user's data", () -> screenText(page).contains("Lv 12"));
        // The add button is hidden for someone who is already a friend.
        assertEquals(View.GONE, page.findViewById(R.id.button_friendsmessage_add).getVisibility());
    }

    /** The home page's scan button, the camera seeing this text; the user page it opens, or null. */
    private ZxCodeFriendsMessageActivity scan(MainActivity main, String text) {
        main.findViewById(R.id.ib_menu_right).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity().putExtra(CaptureActivity.EXTRA_RESULT, text);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Peeking leaves the intent in place for follow to take, and a refused code started
        // nothing.
        return shadowOf(capture).peekNextStartedActivity() == null ? null : follow(capture, ZxCodeFriendsMessageActivity.class);
    }

    @Test
    public void anEmptySearchIsRefusedAndANameNobodyHasFindsNothing() {
        user("13800138001", "张三", "杭州");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        SearchFriendsActivity search = searchPage(main);

        search(search, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // No search request may reach the server for an empty key.
        assertFalse(server.log.toString().contains("search_user_list"));
        // The only user is the one logged in, so searching their own name finds nothing.
        search(search, "张三");
        waitUntil("the search reply", () -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
    }
}
