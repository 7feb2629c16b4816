/*
 * Drives the personal area end to end against the fake server. A user with a full profile is
 * seeded before each test, logged in through the home page, and reached through the left menu. The
 * tests check the personal center's profile, radar chart, tags and share; the schedule's day strip
 * and event list; and the safety page with and without a login. They also cover nickname and
 * gender editing with their validations, the QR code's encrypted payload, and the settings page's
 * level link and feedback form. Most waits poll server.log or on-screen text, because the pages
 * load asynchronously.
 */
package com.action.hzzq.sporter.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.EditUserNameAcitivity;
import com.action.hzzq.sporter.activity.FeedbackActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.PasswordChangeActivity;
import com.action.hzzq.sporter.activity.PersonalCenterActivity;
import com.action.hzzq.sporter.activity.SettingsActivity;
import com.action.hzzq.sporter.activity.UpdateUserInfoActivity;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.activity.ZxCodeActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.fragment.HomeFragment;
import com.action.hzzq.sporter.fragment.SafetyManagementFragment;
import com.action.hzzq.sporter.util.UrlUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * The personal center and its pages, the safety page, profile editing, my QR code, settings. On a
 * phone-sized screen: the schedule list sits below the profile and the day strip.
 */
@Config(qualifiers = "w360dp-h640dp")
public class PersonalTest extends AppHarness {

    /**
     * Seeded fresh by makeUser before each test; later assertions read its fields back to see what
     * the server stored.
     */
    private Store.User me;
    private MainActivity main;

    @Before
    public void makeUser() {
        me = server.data().addUser("13800138006", "secret6", "李四");
        me.city = "杭州";
        me.level = 23;
        me.born = "1995-05-01";
        me.height = "180";
        me.weight = "70";
        me.tags = "篮球,足球";
        // Six ability scores; the radar test divides them by ten and reorders them.
        me.attrs = new String[]{"50", "60", "70", "80", "90", "40"};
    }

    private void logIn() {
        main = startApp();
        login(main, me.phone, "secret6");
    }

    /** A view of the left menu (its fragment's, which lies above the menu layout's own copy). */
    private View menu(int id) {
        // Searching inside the view of the fragment tagged "Left" avoids matching the same id in
        // the menu layout.
        return main.getSupportFragmentManager().findFragmentByTag("Left").getView().findViewById(id);
    }

    /** Left menu avatar → personal center, once its mine_info has been answered. */
    private PersonalCenterActivity openPersonalCenter() {
        logIn();
        menu(R.id.imageView_leftMenu_userlogo).performClick();
        PersonalCenterActivity pc = follow(main, PersonalCenterActivity.class);
        // The last occurrence lying after the first means at least two mine_info requests were
        // logged, so the page's own request has gone out; idle then lets its reply be drawn.
        waitUntil("mine_info", () -> server.log.lastIndexOf("mine.php mine_info") > server.log.indexOf("mine.php mine_info"));
        idle();
        return pc;
    }

    @Test
    public void personalCenterShowsProfilePowerAndShares() {
        PersonalCenterActivity pc = openPersonalCenter();
        String text = screenText(pc);
        assertTrue(text, text.contains("李四") && text.contains("杭州") && text.contains("Lv 23") && text.contains("180"));
        // the chart: six scores / 10, in the order 0, 3, 4, 1, 2, 5 under their titles
        List<TitleValueEntity> radar = ((SpiderWebChart) pc.findViewById(R.id.spiderwebchart_personal_user)).getData().get(0);
        // The scores 50, 60, 70, 80, 90, 40 become 5, 6, 7, 8, 9, 4; taken in the order 0, 3, 4,
        // 1, 2, 5 they give 5, 8, 9, 6, 7, 4.
        float[] expected = {5f, 8f, 9f, 6f, 7f, 4f};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], radar.get(i).getValue(), 0.001f);
        }
        assertEquals("进攻", radar.get(0).getTitle());
        // The tags string holds two comma-separated entries, so the second label shows the second
        // tag and the third label stays invisible.
        assertEquals("足球", ((TextView) pc.findViewById(R.id.textView_personal_label02)).getText().toString());
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.linearLayout_personal_label03).getVisibility());

        // The share button is pressed first so the page sets up its share content; the test then
        // posts to the WEIXIN platform itself and captures the entity the SDK reports back.
        pc.findViewById(R.id.ib_personal_right).performClick();
        final List<SocializeEntity> shared = new ArrayList<SocializeEntity>();
        UMServiceFactory.getUMSocialService("com.umeng.share").postShare(pc, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            public void onStart() {
            }

            public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
                shared.add(entity);
            }
        });
        waitUntil("the share", () -> !shared.isEmpty());
        assertEquals("快来和我一起运动吧！", shared.get(0).getShareContent());
        boolean weixin = false;
        // The share carries several media objects; only one of them needs to be the
        // platform-specific content.
        for (Object media : shared.get(0).getShareMedia()) {
            weixin |= media instanceof WeiXinShareContent;
        }
        assertTrue(weixin);
    }

    @Test
    public void scheduleShowsTheMonthsMarksAndTheDaysEvents() throws Exception {
        Calendar today = Calendar.getInstance();
        // Picks a day other than today for the second event: day 1, or day 2 when today is the
        // 1st.
        int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // Picks a day with no event that differs from both today and otherDay. On the 1st to the
        // 3rd it is day 4 (otherDay is 1 or 2); otherwise it is day 3 (otherDay is 1).
        int emptyDay = today.get(Calendar.DAY_OF_MONTH) <= 3 ? 4 : 3;
        Calendar other = (Calendar) today.clone();
        other.set(Calendar.DAY_OF_MONTH, otherDay);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Store.Activity game = server.data().addActivity(me, "周末篮球赛", "篮球", "1");
        game.start = day.format(today.getTime()) + " 09:00";
        Store.Activity early = server.data().addActivity(me, "月初足球赛", "足球", "1");
        early.start = day.format(other.getTime()) + " 15:00";
        Store.User stranger = server.data().addUser("13800138007", "x", "路人");
        // A stranger's event at the same time as today's game must stay out of this user's
        // schedule, which is why the list count below is exactly 1.
        server.data().addActivity(stranger, "别人的比赛", "篮球", "1").start = game.start;

        PersonalCenterActivity pc = openPersonalCenter();
        pc.findViewById(R.id.linearLayout_personalcenter_schedule).performClick();
        final ListView events = (ListView) pc.findViewById(R.id.listView_schedule_management_datalist);
        waitUntil("today's events", () -> events.getAdapter().getCount() == 1);
        waitUntil("today's events shown", () -> screenText(pc).contains("周末篮球赛"));
        assertEquals(1, events.getAdapter().getCount());

        AdapterView<?> strip = (AdapterView<?>) pc.findViewById(R.id.horizontallistview_schedule_management_datelist);
        // Strip positions are zero-based, so each is the day of the month minus one; the second
        // label is visible only on days that hold an event.
        waitUntil("the marks", () -> label(strip.getAdapter(), otherDay - 1) == View.VISIBLE);
        assertEquals(View.INVISIBLE, label(strip.getAdapter(), emptyDay - 1));

        strip.performItemClick(null, otherDay - 1, otherDay - 1);
        waitUntil("that day's events", () -> screenText(pc).contains("月初足球赛"));
        // A snapshot of the request log, compared at the end to show that tapping an unmarked day
        // sends nothing.
        String requested = server.log.toString();
        events.performItemClick(null, 0, 0);
        Intent details = shadowOf(pc).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details page receives the activity id as a string extra.
        assertEquals(early.id + "", details.getStringExtra("activity_id"));

        // a day without a mark is not asked for: the list empties and shows the empty layout
        strip.performItemClick(null, emptyDay - 1, emptyDay - 1);
        idle();
        assertEquals(0, events.getAdapter().getCount());
        assertEquals(View.VISIBLE, pc.findViewById(R.id.relativeLayout_schedule_management_networkerror).getVisibility());
        assertEquals(requested, server.log.toString());
    }

    /**
     * Builds a fresh row view for the strip position and reports the visibility of its second
     * schedule label, which marks the days that hold events.
     */
    private int label(Adapter adapter, int position) {
        return adapter.getView(position, null, null).findViewById(R.id.imageView_clander_item_schedulelabel02).getVisibility();
    }

    @Test
    public void safetyPageShowsTheBoundPhoneAndOpensPasswordChange() {
        logIn();
        ((ListView) menu(R.id.listView_navigationDrawerFragment_menu)).performItemClick(null, 2, 2);
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof SafetyManagementFragment);
        // The user signed up with a phone number, so the bound-phone row shows and the bind-phone
        // row is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_main_safetymanagementfragment_is_bunding_phone).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_main_safetymanagementfragment_bunding_phone).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_main_safetymanagementfragment_bunding_qq).getVisibility());
        main.findViewById(R.id.linearLayout_main_safetymanagementfragment_modify_password).performClick();
        follow(main, PasswordChangeActivity.class);
    }

    @Test
    public void safetyPageNeedsALogin() {
        main = startApp();
        ((ListView) menu(R.id.listView_navigationDrawerFragment_menu)).performItemClick(null, 2, 2);
        idle();
        // Without a login the same menu item raises a dialog, and the content frame keeps the home
        // fragment.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void profileEditSavesNicknameAndGender() {
        PersonalCenterActivity pc = openPersonalCenter();
        pc.findViewById(R.id.relativeLayout_personalcenter_modifymydata).performClick();
        UpdateUserInfoActivity update = follow(pc, UpdateUserInfoActivity.class);
        assertTrue(screenText(update).contains("李四"));

        update.findViewById(R.id.textview_updatepersonaldata_nickname).performClick();
        // The nickname row starts the editor for a result; the editor is built by hand from that
        // intent, and its result is fed back to the update page below.
        Intent asked = shadowOf(update).getNextStartedActivityForResult().intent;
        EditUserNameAcitivity edit = Robolectric.buildActivity(EditUserNameAcitivity.class, asked).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.editText_editname_name);
        name.setText("");
        edit.findViewById(R.id.ib_editusername_right).performClick();
        assertEquals("用户名称不能为空！", ShadowToast.getTextOfLatestToast());
        // Nine characters are refused as too long, and the page stays open after either refusal.
        name.setText("一二三四五六七八九");
        edit.findViewById(R.id.ib_editusername_right).performClick();
        assertEquals("用户名称太长！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        name.setText("王五");
        edit.findViewById(R.id.ib_editusername_right).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(update).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The fake server's record changes only once the update request is answered, so it is
        // polled; the local login database must then hold the new name too.
        waitUntil("the nickname saved", () -> "王五".equals(me.nickname));
        assertEquals("王五", LoginUserInfoDataBase.getInstance(update).getUserInfo().getNickname());

        update.findViewById(R.id.textview_updatepersonaldata_mygender).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the gender dialog is stored as "2" and shown as that choice's label.
        shadowOf(dialog).clickOnItem(1);
        waitUntil("the gender saved", () -> "2".equals(me.sex));
        assertEquals("女", ((TextView) update.findViewById(R.id.textview_updatepersonaldata_mygender)).getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myQrCodeHoldsTheEncryptedProfile() throws Exception {
        PersonalCenterActivity pc = openPersonalCenter();
        pc.findViewById(R.id.linearLayout_personalcenter_qrcode).performClick();
        ZxCodeActivity code = follow(pc, ZxCodeActivity.class);
        // Reads the bitmap back out of the image view and decodes it with zxing's QR reader to get
        // the encoded text.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.imageView_2dcode_usercode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR text is Base64 of a DESede/ECB/PKCS5 ciphertext, and the MIME decoder skips any
        // line breaks within the Base64. Decrypting with the same key and parsing the JSON shows
        // the code carries the user's id, name and city.
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("REPLACE_WITH_24_BYTE_KEY".getBytes(), "DESede"));
        JSONObject json = new JSONObject(new String(des.doFinal(java.util.Base64.getMimeDecoder().decode(text)), "UTF-8"));
        assertEquals(me.guid, json.getString("info_id"));
        assertEquals("李四", json.getString("user_name"));
        assertEquals("杭州", json.getString("user_city"));
    }

    @Test
    public void settingsSendFeedbackAndOpenTheLevelPage() {
        logIn();
        menu(R.id.linearLayout_navigationDrawerFragment_setting).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.findViewById(R.id.relativeLayout_setting_level).performClick();
        WebActivity web = follow(settings, WebActivity.class);
        // The level row opens a web page at UrlUtil.URL_LEVEL, and the fake server must hold a
        // page at that address.
        assertEquals(UrlUtil.URL_LEVEL, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_web_layout)).getLastLoadedUrl());
        assertTrue(new String(server.data().file(UrlUtil.URL_LEVEL)).contains("等级说明"));

        settings.findViewById(R.id.relativeLayout_setting_feedback).performClick();
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        feedback.findViewById(R.id.button_feedback_ok).performClick();
        // An empty submission is refused with a toast and sends nothing.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.editText_feedback_content)).setText("希望增加羽毛球");
        feedback.findViewById(R.id.button_feedback_ok).performClick();
        waitUntil("the feedback sent", () -> feedback.isFinishing());
        // The server's feedback list holds exactly the one submitted text.
        assertEquals("[希望增加羽毛球]", server.data().feedback.toString());
    }
}
