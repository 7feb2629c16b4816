package com.action.hzzq.sporter;

import com.action.hzzq.sporter.activity.MainActivity;

import org.junit.Test;

import server.Store;

/**
 * The start command (README): the backend replacement with a little data of its own, the
 * launcher started as Android would, and what the main screen shows once the replies are in.
 * Not a test: run it with {@code mvn -q test -Dtest=StartApp}.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        Store data = server.data();
        for (int i = 1; i <= 6; i++) {
            // Each of the six pictures gets a different colour, 0x3366CC times 1 to 6, so they can
            // be told apart.
            data.putFile(Store.IMG_URL + i + ".png", "image/png", png(0x3366CC * i));
        }
        // Pictures 3 to 6 are the home page's focus backgrounds, and 1 and 2 belong to the two
        // ads.
        data.setFocusBg(Store.IMG_URL + "3.png", Store.IMG_URL + "4.png", Store.IMG_URL + "5.png", Store.IMG_URL + "6.png");
        data.addAd(Store.IMG_URL + "1.png", "league_list", "", "", "春季篮球联赛");
        data.addAd(Store.IMG_URL + "2.png", "web", "", Store.WEB_URL + "about.html", "体育活动开放日");
        final MainActivity main = startApp();
        // Log entries read as file then action, so both home-page requests must have reached the
        // backend.
        waitUntil("the home page's replies", () -> server.log.contains("ad.php ad_homepage")
                && server.log.contains("setting.php get_index_focus_bg"));
        // This gives the replies time to be drawn before the screen's text is read.
        idle();
        System.out.println("backend calls: " + server.log);
        System.out.println("main screen: " + screenText(main));
    }
}
