package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.gghl.view.MyPagerGalleryView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Store;

/** The start and home page, the left menu (logged out). */
public class StartTest extends AppHarness {

    /**
     * The ad's target type "league_list" is what sends the tap to the hot list; its caption is
     * used below to tell when the ad reply has arrived.
     */
    @Test
    public void theHomePageShowsTheServersAdsAndAnAdOpensItsTarget() {
        // The image is served under IMG_URL so the gallery has something to load for the ad.
        server.data().putFile(Store.IMG_URL + "ad.png", "image/png", png(0xCC3333));
        server.data().addAd(Store.IMG_URL + "ad.png", "league_list", "", "", "春季篮球联赛");
        MainActivity main = startApp();
        // The caption changes only after the ad reply is applied, so waiting on it avoids a fixed
        // delay.
        waitUntil("the ads", () -> "春季篮球联赛".equals(((TextView) main.findViewById(R.id.adgallerytxt)).getText().toString()));
        // A fresh start with nobody logged in still leaves a row with an empty guid: there is user
        // info, but no login.
        assertTrue(LoginUserInfoDataBase.getInstance(main).hasUserInfo());
        assertFalse(LoginUserInfoDataBase.getInstance(main).isLogin());
        MyPagerGalleryView gallery = (MyPagerGalleryView) main.findViewById(R.id.adgallery);
        // Position 0 is the only ad.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        follow(main, HotEventsActivity.class);
    }

    @Test
    public void anAdForAnEventsPostsOpensTheDetailsWithThePostsTabSelected() {
        Store.Activity event = server.data().addActivity(server.data().addUser("13800138001", "secret1", "发起人"), "春季联赛", "篮球", "1");
        // The third argument carries the event id that the details screen opens with. No image
        // file is served for this ad, so only the caption is waited on.
        server.data().addAd(Store.IMG_URL + "ad.png", "activity_post_list", String.valueOf(event.id), "", "春季联赛讨论");
        MainActivity main = startApp();
        waitUntil("the ads", () -> "春季联赛讨论".equals(((TextView) main.findViewById(R.id.adgallerytxt)).getText().toString()));
        MyPagerGalleryView gallery = (MyPagerGalleryView) main.findViewById(R.id.adgallery);
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        ActionDetailsActivity details = follow(main, ActionDetailsActivity.class);
        waitUntil("the details", () -> details.findViewById(R.id.linearLayout_actdet_layout).isShown());
        // The selected tab is recognised by its white text while the data tab keeps the normal
        // colour.
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) details.findViewById(R.id.textView_actdet_page_hot)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.act_text_colors), ((TextView) details.findViewById(R.id.textView_actdet_page_data)).getCurrentTextColor());
    }

    @Test
    public void aNewerVersionShowsTheUpdatePopupOnceAndUpdateOpensTheUpdatePage() {
        // The version number is above the installed one. The server text separates lines with
        // "-----", and the popup shows each part on its own line (see the assertion below).
        server.data().setVersion(2, "修复登录-----新增赛程", "http://www.sportsapp.example/dl/app.apk");
        MainActivity main = startApp();
        waitUntil("the update popup", () -> latestPopup() != null && latestPopup().isShowing());
        TextView content = (TextView) latestPopup().getContentView().findViewById(R.id.textView_popupdateapp_content);
        assertEquals("修复登录\n新增赛程", content.getText().toString());
        latestPopup().getContentView().findViewById(R.id.button_popupdateapp_ok).performClick();
        follow(main, UpdateAppActivity.class);
        // Opening the update page also closes the popup.
        assertFalse(latestPopup().isShowing());

        // the next start within three days asks the server no more
        server.log.clear();
        // The version check is cached, so a second start inside the three-day window must send no
        // version request.
        startApp();
        assertFalse(server.log.contains("setting.php version"));
    }

    @Test
    public void cancelClosesTheUpdatePopupAndTheSameVersionShowsNone() {
        server.data().setVersion(1, "当前版本", "http://www.sportsapp.example/dl/app.apk");
        MainActivity main = startApp();
        // The wait on the reply, plus the idle, lets any popup appear before the null check;
        // checking sooner would pass whatever the reply held.
        waitUntil("the version reply", () -> server.log.contains("setting.php version"));
        idle();
        assertNull("no popup for the version installed", latestPopup());
        server.data().setVersion(3, "新版本", "http://www.sportsapp.example/dl/app.apk");
        // four days later the app asks again
        CacheInfo check = CacheInfoDataBase.getInstance(main).getCacheWithType("", "version");
        // The time must be in the same "yyyy-MM-dd HH:mm:ss" form the app compares. Four days is
        // 345,600,000 ms, past the three-day window.
        check.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L)));
        // The row is deleted and added again rather than updated in place.
        CacheInfoDataBase.getInstance(main).deleteType("version");
        CacheInfoDataBase.getInstance(main).add(check);
        MainActivity again = startApp();
        waitUntil("the update popup", () -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.button_popupdateapp_cancel).performClick();
        assertFalse(latestPopup().isShowing());
        // Cancel starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theLeftMenuShowsTheLoggedOutHeaderAndItsEntriesAskForALogin() {
        MainActivity main = startApp();
        main.findViewById(R.id.ib_menu_left).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // The content behind the menu stays light (luminance above 0.8) and the menu is dark
        // (below 0.2).
        assertTrue(Color.luminance(((ColorDrawable) main.findViewById(R.id.content_frame).getBackground()).getColor()) > 0.8f);
        assertTrue(Color.luminance(((ColorDrawable) leftMenu(main).findViewById(R.id.menu_left_frag).getBackground()).getColor()) < 0.2f);
        assertEquals(main.getString(R.string.MainActivity_fragment_title_username),
                ((TextView) leftMenu(main).findViewById(R.id.textView_navigation_login_name)).getText().toString());
        ListView menu = (ListView) leftMenu(main).findViewById(R.id.listView_navigationDrawerFragment_menu);
        // The third entry needs a login. A logged-out user gets a dialog first, and its positive
        // button leads to the login screen.
        menu.performItemClick(menu.getChildAt(2), 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        follow(main, LoginActivity.class);
        // Going to the login screen also closes the menu.
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // the avatar opens the login screen too, and the home buttons that need a user ask first
        main.findViewById(R.id.ib_menu_left).performClick();
        leftMenu(main).findViewById(R.id.imageView_leftMenu_userlogo).performClick();
        follow(main, LoginActivity.class);
        // Each button raises a new dialog, so the latest dialog always belongs to the current
        // click.
        for (int button : new int[]{R.id.relativeLayout_fgt_mian_releasepage, R.id.linearLayout_navigation_contacts,
                R.id.linearLayout_navigation_message, R.id.linearLayout_navigation_user}) {
            main.findViewById(button).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            follow(main, LoginActivity.class);
        }
        // the hot list needs no login
        main.findViewById(R.id.relativeLayout_fgt_mian_hotpage).performClick();
        follow(main, HotEventsActivity.class);
    }

    /**
     * The application's shadow sees popups from every activity. This is null until one has been
     * shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
