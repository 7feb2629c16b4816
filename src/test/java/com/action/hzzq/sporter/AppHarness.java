package com.action.hzzq.sporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.WallpaperActivity;
import com.action.hzzq.sporter.application.BaseApplication;
import com.igexin.sdk.PushManager;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * What the host does for the app: a backend replacement reached through the JVM's proxy
 * settings, a fresh process for every test, the launcher started, replies waited for on the
 * main looper, and the screens an activity starts launched in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeMemoryChunk.class, application = AppHarness.HostApplication.class)
public abstract class AppHarness {

    /**
     * The app's Application as Android starts it: the runtime has installed its own handler of
     * uncaught throwables first (it would end the process; here it keeps the throwable).
     */
    public static class HostApplication extends BaseApplication {
        public static Throwable lastCrash;

        @Override
        public void onCreate() {
            // The handler is installed before BaseApplication starts, so crashes during its start
            // are kept as well. Only the latest throwable is kept.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> lastCrash = e);
            super.onCreate();
        }
    }

    /** Classes whose static singletons live as long as the app's process. */
    private static final String[] PROCESS_STATICS = {
            "application.BaseApplication", "util.VolleyQueue", "database.ActivityInfoDataBase",
            "database.LoginUserInfoDataBase", "database.NewsInfoDataBase", "database.FriendsInfoDataBase",
            "database.TeamsInfoDataBase", "database.CacheInfoDataBase", "database.PersonalFolderInfoDataBase",
            "database.PostInfoDataBase", "database.SafetyManagementInfoDataBase",
            "database.SendForumsInfoDataBase", "database.CirclePageInfoDataBase"};

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Statics are reset before the server starts, so nothing from the previous test's process
        // can reach this test's backend.
        newProcess();
        server = BackendServer.start();
        // From here on, the app's requests go through the JVM proxy settings to this test's
        // server.
        server.useAsProxy();
    }

    @After
    public void stopBackend() {
        // The proxy settings are JVM-wide, so they are cleared rather than left pointing at a
        // stopped server.
        BackendServer.clearProxy();
        server.stop();
    }

    /** Robolectric keeps one class loader for many tests: forget what a previous test's process held. */
    private static void newProcess() throws Exception {
        for (String name : PROCESS_STATICS) {
            // A class missing from this list fails every test in Class.forName.
            for (Field f : Class.forName("com.action.hzzq.sporter." + name).getDeclaredFields()) {
                // Only static references that can be reassigned are nulled. Static finals refuse
                // reflective writes, primitives cannot hold null, and Strings are left as they
                // are.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // outside the app's package: support-v4's local broadcasts (they held the receivers of
        // the previous test's screens) and the push stand-in (client id, on/off)
        for (Class<?> type : new Class<?>[]{LocalBroadcastManager.class, PushManager.class}) {
            // The two classes name their singleton fields differently.
            Field instance = type.getDeclaredField(type == PushManager.class ? "sInstance" : "mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the launcher as Android would and returns the main screen it opens. */
    protected MainActivity startApp() {
        WallpaperActivity launcher = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // The launcher must have started MainActivity by the end of its setup, or follow fails.
        MainActivity main = follow(launcher, MainActivity.class);
        idle();
        return main;
    }

    /**
     * Logs in from the home page as a person would: a button that needs a login, "yes" in the
     * login dialog, phone and password typed into LoginActivity, then the login replies.
     */
    protected LoginActivity login(MainActivity main, String phone, String password) {
        // This button needs a login, so while logged out it opens the dialog that offers one.
        main.findViewById(R.id.relativeLayout_fgt_mian_releasepage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LoginActivity login = follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editText_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.editText_login_passerword)).setText(password);
        login.findViewById(R.id.button_login_enter).performClick();
        // LoginActivity finishes only after the login replies have been handled.
        waitUntil("the login replies", () -> login.isFinishing());
        idle();
        return login;
    }

    /**
     * The left menu's own views: MainActivity's behind view and LeftMenuFragment inflate the
     * same layout, and the fragment's copy lies on top.
     */
    protected static View leftMenu(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("Left").getView();
    }

    /** Logs out from the left menu as a person would: its logout row, "yes", then the server's answer. */
    protected void logoutFromMenu(MainActivity main) {
        leftMenu(main).findViewById(R.id.linearLayout_navigationDrawerFragment_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the logout reply", () -> main.getString(R.string.tip_logout_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Launches the activity that {@code from} started last, as Android would, checking its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // The started intent is taken off the list, so each started activity can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // shown on top, its window gains the focus
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Runs what is due on the main looper, then gives the network a moment to answer. */
    protected void idle() {
        // This gives about 30 rounds of 10 ms; replies slower than that need waitUntil.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Idles the main looper until the condition holds (replies arrive on it). */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as not yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition ends the wait at once; it is not retried.
            throw new AssertionError(what, e);
        }
        // This point is reached only after 20 s without the condition holding.
        fail("timed out waiting for " + what);
    }

    /** A small one-colour PNG, for pictures the server holds. */
    protected static byte[] png(int rgb) {
        try {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list to its end as a finger would, where it comes to rest. */
    protected static void scrollToEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // The list moves in half-height steps until it cannot scroll further down, with at most 50
        // steps.
        for (int i = 0; i < 50 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // The scroll-state change is reported by hand because scrollListBy does not report one.
        pull.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The words a person sees on the activity's screen, in layout order. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collectText(View view, StringBuilder out) {
        // isShown also checks ancestors, so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is followed by " | ", so the result ends with "|", for example "a | b |".
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, but the caller's loop keeps running.
            Thread.currentThread().interrupt();
        }
    }
}
