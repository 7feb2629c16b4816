/*
 * Drives the app's account screens end to end under Robolectric against a test server: each test
 * seeds users through server.data(), starts the app, fills in and clicks views by id, and checks
 * toasts, the local databases, the left menu's name label and the server's stored records. Screens
 * are chained by clicking on one and handing the result to follow, which returns the screen of the
 * named class opened from it. Server replies come later, so the tests wait with waitUntil on a
 * toast text or on a screen finishing before they assert. Checks made on the screen itself are
 * asserted right after the click, with no wait.
 */
package com.action.hzzq.sporter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.FindPasswordPageOneActivity;
import com.action.hzzq.sporter.activity.FindPasswordPageThreeActivity;
import com.action.hzzq.sporter.activity.FindPasswordPageTwoActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.PasswordChangeActivity;
import com.action.hzzq.sporter.activity.PerfectInformationPageFourActivity;
import com.action.hzzq.sporter.activity.PerfectInformationPageOneActivity;
import com.action.hzzq.sporter.activity.PerfectInformationPageThreeActivity;
import com.action.hzzq.sporter.activity.PerfectInformationPageTwoActivity;
import com.action.hzzq.sporter.activity.RegisterActivity;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Md5Util;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Log in, third-party log in, register with the profile pages, find and change password, log out. */
public class AccountTest extends AppHarness {

    /**
     * Seeds two friends and one team owned by the first user, so a single login must pull the
     * user, his friend list and his teams into the three local stores.
     */
    @Test
    public void loginStoresTheUserHisFriendsAndTeams() {
        // Passwords go in plain here, while the server record is later compared to Md5Util.getMD5
        // of them, so the store keeps the hash.
        Store.User zhang = server.data().addUser("13800138001", "secret1", "张三");
        Store.User li = server.data().addUser("13800138002", "secret2", "李四");
        server.data().makeFriends(zhang, li);
        server.data().addTeam(zhang, "晨跑队", "篮球", "杭州");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");

        assertEquals("张三", LoginUserInfoDataBase.getInstance(main).getUserInfo().getNickname());
        // The password is not kept locally after login; only the profile fields are.
        assertNull(LoginUserInfoDataBase.getInstance(main).getUserInfo().getPassword());
        assertEquals("李四", FriendsInfoDataBase.getInstance(main).getWithGuid(zhang.guid).get(0).getNickname());
        assertEquals("晨跑队", TeamsInfoDataBase.getInstance(main).getWithGuid(zhang.guid).get(0).getTeam_name());
        // The login request carries the push client id, and the server record must hold the same
        // id as the device's PushManager.
        assertEquals(PushManager.getInstance().getClientid(main), zhang.clientid);
        assertEquals("张三", menuText(main));
    }

    /**
     * Each wrong input is fixed one at a time, so each toast can only come from the one remaining
     * fault.
     */
    @Test
    public void loginChecksPhonePasswordAndTheServersAnswer() {
        server.data().addUser("13800138001", "secret1", "张三");
        LoginActivity login = openLogin(startApp());
        // Ten digits instead of eleven; the toast is read without waiting, so the phone check runs
        // on the screen before any request.
        type(login, R.id.editText_login_phone, "1380013800");
        type(login, R.id.editText_login_passerword, "secret1");
        click(login, R.id.button_login_enter);
        assertEquals(login.getString(R.string.tip_enter_the_phone_number_is_wrong), ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText_login_phone, "13800138001");
        // Five characters is one short of the six the tip asks for, again refused locally.
        type(login, R.id.editText_login_passerword, "secre");
        click(login, R.id.button_login_enter);
        assertEquals(login.getString(R.string.tip_password_must_be_at_least_six), ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText_login_passerword, "secret2");
        click(login, R.id.button_login_enter);
        // Only the wrong password reaches the server, and its error text is shown as the toast, so
        // the test polls for it.
        waitUntil("the login reply", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUserInfoDataBase.getInstance(login).isLogin());
    }

    @Test
    public void thirdPartyLoginMakesTheUserOnceThenFindsHim() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.linearLayout_login_qq).performClick();
        // The QQ button needs no typing; the screen closes once the whole third-party chain has
        // finished.
        waitUntil("the QQ login", () -> login.isFinishing());
        // Lets the main screen process the finish, so its menu shows the new name before it is
        // read.
        idle();
        // No user was seeded in this test, so index 0 is the user the QQ login created.
        Store.User qq = server.data().users.get(0);
        assertEquals("QQ", qq.platform);
        assertTrue(qq.nickname.startsWith("QQ用户"));
        assertEquals(PushManager.getInstance().getClientid(main), qq.clientid);
        assertEquals(qq.nickname, menuText(main));

        logout(main);
        LoginActivity again = openLogin(main);
        again.findViewById(R.id.linearLayout_login_qq).performClick();
        waitUntil("the second QQ login", () -> again.isFinishing());
        // The second QQ login must find the existing user by platform, so the count stays at one
        // and the local guid matches it.
        assertEquals(1, server.data().users.size());
        assertEquals(qq.guid, LoginUserInfoDataBase.getInstance(main).getUserInfo().getUser_guid());
    }

    @Test
    public void logoutClearsTheUserAndTheNextOneLogsIn() {
        Store.User zhang = server.data().addUser("13800138001", "secret1", "张三");
        server.data().addUser("13800138002", "secret2", "李四");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        logout(main);

        // The server log records the logout call, and the logout clears the stored push client id
        // to an empty string.
        assertTrue(server.log.contains("mine.php mine_login_out"));
        assertEquals("", zhang.clientid);
        // After logout the local store still returns a user object, but with an empty guid rather
        // than null.
        LoginUserInfo empty = LoginUserInfoDataBase.getInstance(main).getUserInfo();
        assertEquals("", empty.getUser_guid());
        assertEquals(main.getString(R.string.MainActivity_fragment_title_username), menuText(main));
        assertEquals(View.INVISIBLE, menu(main, R.id.linearLayout_navigationDrawerFragment_logout).getVisibility());
        // Friends of the logged-out user are dropped from the local store, so the lookup gives
        // null.
        assertNull(FriendsInfoDataBase.getInstance(main).getWithGuid(zhang.guid));

        // The logout left main running, so a second login is opened from it to show another
        // account can log in afterwards.
        login(openLogin(main), "13800138002", "secret2");
        assertEquals("李四", menuText(main));
    }

    /**
     * The old password is right, so the server accepts the change and the stored hash must become
     * that of the new one.
     */
    @Test
    public void passwordChangeFromSafetyManagement() {
        Store.User zhang = server.data().addUser("13800138001", "secret1", "张三");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        PasswordChangeActivity change = openPasswordChange(main);
        type(change, R.id.editText_passwordchange_ordpass, "secret1");
        type(change, R.id.editText_passwordchange_newpass, "secret9");
        click(change, R.id.button_passwordchange_confirm);
        waitUntil("the password change", () -> change.isFinishing());
        assertEquals(change.getString(R.string.tip_modify_successs), ShadowToast.getTextOfLatestToast());
        assertEquals(Md5Util.getMD5("secret9"), zhang.password);
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        Store.User li = server.data().addUser("13800138002", "secret2", "李四");
        MainActivity main = startApp();
        login(main, "13800138002", "secret2");
        PasswordChangeActivity change = openPasswordChange(main);
        type(change, R.id.editText_passwordchange_ordpass, "secret1");
        // Both fields are wrong here; the short new password is caught on the screen first, so the
        // wrong old password is never sent on this click.
        type(change, R.id.editText_passwordchange_newpass, "abc");
        click(change, R.id.button_passwordchange_confirm);
        assertEquals("新密码不得少于6个字符，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.editText_passwordchange_newpass, "secret9");
        click(change, R.id.button_passwordchange_confirm);
        // The server's refusal comes with its error code in brackets; the screen stays open and
        // the stored hash is unchanged.
        waitUntil("the refusal", () -> "原密码错误(1001)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(Md5Util.getMD5("secret2"), li.password);
    }

    /**
     * Walks the register screen and then all four profile pages in order, since each page opens
     * the next one when it finishes.
     */
    @Test
    public void registerThenFillInTheFourProfilePages() {
        server.data().addUser("13800138001", "secret1", "张三");
        MainActivity main = startApp();
        RegisterActivity register = openRegister(openLogin(main), "13900139003");
        type(register, R.id.editText_registe_password, "pass123");
        // The code is read from the server, which stored it when openRegister asked for it.
        type(register, R.id.editText_register_verify, server.data().smsCode("13900139003"));
        click(register, R.id.button_register_enter);
        waitUntil("the offer to fill in the profile", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A new user gets a default name of the text 用户 plus the last four digits of the phone:
        // 13900139003 gives 用户9003.
        assertEquals("用户9003", menuText(main));
        assertNull(LoginUserInfoDataBase.getInstance(main).getUserInfo().getPassword());
        // Confirms the dialog that offers to fill in the profile, which opens page one.
        yes(ShadowAlertDialog.getLatestAlertDialog());

        PerfectInformationPageOneActivity one = follow(register, PerfectInformationPageOneActivity.class);
        // A nine-character name is refused on the screen; the two-character name below is
        // accepted.
        type(one, R.id.editText_perfectinformationpageone_name, "一二三四五六七八九");
        click(one, R.id.button_perfectinformationpageone_enter);
        assertEquals(one.getString(R.string.tip_the_username_wrong_length), ShadowToast.getTextOfLatestToast());
        type(one, R.id.editText_perfectinformationpageone_name, "小王");
        click(one, R.id.button_perfectinformationpageone_enter);
        waitUntil("page one saved", () -> one.isFinishing());
        // Saving page one also renames the user in the menu, which can lag behind the page
        // closing.
        waitUntil("the menu's new name", () -> menuText(main).equals("小王"));

        PerfectInformationPageTwoActivity two = follow(one, PerfectInformationPageTwoActivity.class);
        // Choosing female saves the page at once, with no confirm button; the server stores it as
        // sex 2.
        click(two, R.id.linearLayout_perfectinformationpagetwo_female);
        waitUntil("page two saved", () -> two.isFinishing());

        PerfectInformationPageThreeActivity three = follow(two, PerfectInformationPageThreeActivity.class);
        click(three, R.id.button_perfectinformationpagethree_enter);
        // Confirming before the birth date and city are chosen is refused on the screen.
        assertEquals(three.getString(R.string.tip_please_fill_in_complete_information), ShadowToast.getTextOfLatestToast());
        click(three, R.id.textView_perfectinformationpagethree_borndate);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from zero, so month 4 is May and the server stores 1995-05-20.
        date.updateDate(1995, 4, 20);
        yes(date);
        click(three, R.id.textView_perfectinformationpagethree_city);
        AlertDialog city = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(city).getView()).setText("杭州");
        yes(city);
        click(three, R.id.button_perfectinformationpagethree_enter);
        waitUntil("page three saved", () -> three.isFinishing());

        PerfectInformationPageFourActivity four = follow(three, PerfectInformationPageFourActivity.class);
        // Nothing is entered on page four, yet the server ends with height 160 and weight 50, so
        // those are the values the page sends unchanged.
        click(four, R.id.button_perfectinformationpagefour_enter);
        waitUntil("page four saved", () -> four.isFinishing());
        Store.User wang = server.data().userByPhone("13900139003");
        assertEquals(Md5Util.getMD5("pass123"), wang.password);
        // All profile fields are joined into one string so one assertion shows every mismatch at
        // once.
        assertEquals("小王 2 1995-05-20 杭州 160 50",
                wang.nickname + " " + wang.sex + " " + wang.born + " " + wang.city + " " + wang.height + " " + wang.weight);
    }

    @Test
    public void registerChecksTheCodeAndTakenPhones() {
        server.data().addUser("13800138001", "secret1", "张三");
        RegisterActivity register = openRegister(openLogin(startApp()), "13800138001");
        // Asking for a code for a phone that is already registered is refused by the server.
        waitUntil("the refusal", () -> "该手机号已注册(1001)".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.editText_registe_password, "pass123");
        type(register, R.id.editText_register_verify, "1234");
        click(register, R.id.button_register_enter);
        // The code request failed, so pressing register is stopped on the screen with the tip to
        // get a code first.
        assertEquals(register.getString(R.string.tip_get_verification_code), ShadowToast.getTextOfLatestToast());

        type(register, R.id.editText_registe_phoneNumber, "13900139003");
        click(register, R.id.textView_register_verify_title);
        waitUntil("the code", () -> server.data().smsCode("13900139003") != null);
        // Picks a code that surely differs from the real one: if the server's code is 1234 use
        // 4321, else use 1234.
        String wrong = server.data().smsCode("13900139003").equals("1234") ? "4321" : "1234";
        type(register, R.id.editText_register_verify, wrong);
        click(register, R.id.button_register_enter);
        waitUntil("the refusal", () -> "验证码错误(1001)".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not create the user.
        assertNull(server.data().userByPhone("13900139003"));
    }

    @Test
    public void findPasswordThenLoginWithTheNewOne() {
        server.data().addUser("13800138001", "secret1", "张三");
        server.data().addUser("13800138002", "secret2", "李四");
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        FindPasswordPageTwoActivity two = findPasswordPageTwo(login, "13800138002");
        type(two, R.id.editText_findpasswordpagetwo_verifycode, server.data().smsCode("13800138002"));
        click(two, R.id.button_findpasswordpagetwo_confirm);
        waitUntil("the code checked", () -> two.isFinishing());
        FindPasswordPageThreeActivity three = follow(two, FindPasswordPageThreeActivity.class);
        type(three, R.id.editText_findpasswordpagethree_newpass, "newpass2");
        type(three, R.id.editText_findpasswordpagethree_confirmpass, "newpass2");
        click(three, R.id.button_findpasswordpagethree_confirm);
        waitUntil("the new password", () -> three.isFinishing());
        assertEquals(three.getString(R.string.tip_modify_success), ShadowToast.getTextOfLatestToast());

        // The first login screen is still open beneath the password pages, so it is reused to log
        // in with the new password.
        login(login, "13800138002", "newpass2");
        assertEquals("李四", menuText(main));
    }

    @Test
    public void findPasswordChecksPhoneCodeAndRepeat() {
        server.data().addUser("13800138001", "secret1", "张三");
        LoginActivity login = openLogin(startApp());
        click(login, R.id.textView_login_forgetpassword);
        FindPasswordPageOneActivity one = follow(login, FindPasswordPageOneActivity.class);
        type(one, R.id.editText_findpasswordpageone_phone, "13900139003");
        click(one, R.id.button_findpasswordpageone_confirm);
        // An unregistered phone is refused by the server and page one stays open.
        waitUntil("the refusal", () -> "该手机号未注册(1001)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(one.isFinishing());

        FindPasswordPageTwoActivity two = findPasswordPageTwo(login, "13800138001");
        String code = server.data().smsCode("13800138001");
        // Same trick as in the register test to type a code that cannot match, before typing the
        // real one.
        type(two, R.id.editText_findpasswordpagetwo_verifycode, code.equals("1234") ? "4321" : "1234");
        click(two, R.id.button_findpasswordpagetwo_confirm);
        waitUntil("the refusal", () -> "验证码错误(1001)".equals(ShadowToast.getTextOfLatestToast()));
        type(two, R.id.editText_findpasswordpagetwo_verifycode, code);
        click(two, R.id.button_findpasswordpagetwo_confirm);
        waitUntil("the code checked", () -> two.isFinishing());

        FindPasswordPageThreeActivity three = follow(two, FindPasswordPageThreeActivity.class);
        type(three, R.id.editText_findpasswordpagethree_newpass, "newpass1");
        type(three, R.id.editText_findpasswordpagethree_confirmpass, "newpass2");
        click(three, R.id.button_findpasswordpagethree_confirm);
        // The mismatch is caught on the screen, so the server still holds the hash of the original
        // password.
        assertEquals("两次密码输入不相同！", ShadowToast.getTextOfLatestToast());
        assertEquals(Md5Util.getMD5("secret1"), server.data().userByPhone("13800138001").password);
    }

    /** The login screen's "forgot password", page one with the phone, then page two once the code is sent. */
    private FindPasswordPageTwoActivity findPasswordPageTwo(LoginActivity login, String phone) {
        click(login, R.id.textView_login_forgetpassword);
        FindPasswordPageOneActivity one = follow(login, FindPasswordPageOneActivity.class);
        type(one, R.id.editText_findpasswordpageone_phone, phone);
        click(one, R.id.button_findpasswordpageone_confirm);
        // Page one closes only after the server has accepted the phone and sent the code, so
        // smsCode can be read once this returns.
        waitUntil("the code sent", () -> one.isFinishing());
        return follow(one, FindPasswordPageTwoActivity.class);
    }

    /** The login screen's "new user", the phone typed and a code asked for. */
    private RegisterActivity openRegister(LoginActivity login, String phone) {
        click(login, R.id.textView_login_creat);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.editText_registe_phoneNumber, phone);
        // Asks for a code right away; the callers check the server's answer.
        click(register, R.id.textView_register_verify_title);
        return register;
    }

    /** The left menu's second entry (safety management), then its password change row. */
    private PasswordChangeActivity openPasswordChange(MainActivity main) {
        ListView list = (ListView) menu(main, R.id.listView_navigationDrawerFragment_menu);
        // Clicks position 2 with id 2 and no item view, which switches main to the safety
        // management fragment.
        list.performItemClick(null, 2, 2);
        // The fragment switch must settle before its password row can be found in main.
        idle();
        click(main, R.id.linearLayout_main_safetymanagementfragment_modify_password);
        return follow(main, PasswordChangeActivity.class);
    }

    /** The left menu's logout row and "yes"; waits for the server's answer. */
    private void logout(MainActivity main) {
        menu(main, R.id.linearLayout_navigationDrawerFragment_logout).performClick();
        // The logout asks for confirmation; the wait below ends only on the success toast, which
        // needs the server's reply.
        yes(ShadowAlertDialog.getLatestAlertDialog());
        waitUntil("the logout reply", () -> main.getString(R.string.tip_logout_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types phone and password into the open login screen and waits for the login chain. */
    private void login(LoginActivity login, String phone, String password) {
        type(login, R.id.editText_login_phone, phone);
        type(login, R.id.editText_login_passerword, password);
        click(login, R.id.button_login_enter);
        // The login screen closes only at the end of its reply chain, and the idle after it lets
        // main refresh its menu.
        waitUntil("the login replies", () -> login.isFinishing());
        idle();
    }

    /**
     * Presses the dialog's positive button, then idles so the work it starts runs before the
     * caller goes on.
     */
    private void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the name label at the top of the left menu, which shows the user's nickname or the
     * logged-out title.
     */
    private static String menuText(MainActivity main) {
        return ((TextView) menu(main, R.id.textView_navigation_login_name)).getText().toString();
    }

    /** Opens the login screen from the left menu's avatar, as a logged-out person would. */
    private LoginActivity openLogin(MainActivity main) {
        menu(main, R.id.imageView_leftMenu_userlogo).performClick();
        idle();
        return follow(main, LoginActivity.class);
    }

    /** A view of the left menu (its layout also serves as the menu's frame, so the frame holds an unbound copy). */
    private static View menu(MainActivity main, int id) {
        // Finds the views inside the fragment tagged Left; without that fragment and its view the
        // lookup fails with a null pointer.
        return main.getSupportFragmentManager().findFragmentByTag("Left").getView().findViewById(id);
    }

    /**
     * Sets the text directly, with no key events, and expects the id to be an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks and then idles so the click's follow-up runs before the caller asserts or follows the
     * next screen.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
