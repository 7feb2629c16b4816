/*
 * Robolectric tests that pin down the rules of three local database wrappers: the single-row login
 * table, the response cache and the stored activity list. Each test fetches a wrapper's singleton
 * for the application context and empties it before use. It then adds rows and checks which rows
 * the queries return or delete. The login test also checks two things about logging out: the empty
 * record it writes counts as logged out, and Tool.deleteAllLoginMessage leaves that record in
 * place.
 */
package com.action.hzzq.sporter.database;

import static org.junit.Assert.*;

import android.content.Context;

import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a login row with only the guid and the add time set, which is all the checks below
     * read.
     */
    private static LoginUserInfo user(String guid, String time) {
        LoginUserInfo u = new LoginUserInfo();
        u.setUser_guid(guid);
        u.setAdd_timestamp(time);
        return u;
    }

    @Test
    public void loginTableHoldsOneRowAndEmptyGuidMeansLoggedOut() {
        LoginUserInfoDataBase db = LoginUserInfoDataBase.getInstance(context);
        db.deleteAll(); // the session and its rows outlive each test (static singletons)
        assertFalse(db.isLogin());
        assertFalse(db.hasUserInfo());

        // guid-b carries an earlier time than guid-a yet is the one read back, so the last add
        // replaces the row whatever its time.
        db.add(user("guid-a", "2024-01-01 10:00:00"));
        db.add(user("guid-b", "2024-01-01 09:00:00"));
        assertTrue(db.isLogin());
        assertEquals("guid-b", db.getUserInfo().getUser_guid());

        // The row read back is edited and passed to update; the re-read proves the change reached
        // the table and not just this object.
        LoginUserInfo b = db.getUserInfo();
        b.setNickname("小明");
        db.update(b);
        assertEquals("小明", db.getUserInfo().getNickname());

        // logout writes an all-empty record (LeftMenuFragment)
        db.add(new LoginUserInfo("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
        // isLogin turns on the stored guid being non-empty, while hasUserInfo only asks whether a
        // row exists, so the two disagree here.
        assertFalse(db.isLogin());
        assertTrue(db.hasUserInfo());
        Tool.deleteAllLoginMessage(context);
        assertTrue("the logged-out row survives", db.hasUserInfo());
    }

    private static CacheInfo cache(String guid, String action, String key1, String json, String time) {
        // Each row gets a fresh id from Tool.createGreenDaoId, so repeated adds insert new rows
        // instead of overwriting; the fourth constructor argument is left null.
        return new CacheInfo(Tool.createGreenDaoId(), guid, key1, null, action, json, time);
    }

    @Test
    public void cacheIsKeyedByGuidActionAndKey1NewestFirst() {
        CacheInfoDataBase db = CacheInfoDataBase.getInstance(context);
        db.deleteAll();
        // Two rows share user, action and key1; the lookup must return the later one, stamped a
        // day after the first.
        db.add(cache("u1", "team_members_list", "t1", "{old}", "2024-01-01 10:00:00"));
        db.add(cache("u1", "team_members_list", "t1", "{new}", "2024-01-02 10:00:00"));
        db.add(cache("u1", "team_members_list", "t2", "{t2}", "2024-01-03 10:00:00"));
        db.add(cache("u2", "team_members_list", "t1", "{u2}", "2024-01-04 10:00:00"));
        // A row stored under an empty guid and a null key1, looked up below with the empty guid.
        db.add(cache("", "version", null, "{v}", "2024-01-01 10:00:00"));

        assertEquals("{new}", db.getCacheWithTypeAndKeyOne("u1", "team_members_list", "t1").getJson());
        assertEquals("{u2}", db.getCacheWithTypeAndKeyOne("u2", "team_members_list", "t1").getJson());
        // Without key1 the newest of u1's rows for the action wins: t2 at 01-03 beats t1's 01-02.
        assertEquals("{t2}", db.getCacheWithType("u1", "team_members_list").getJson());
        assertNull(db.getCacheWithTypeAndKeyOne("u1", "team_members_list", "t3"));
        assertTrue(db.hasCacheWithType("", "version"));

        db.deleteTypeAndKey("team_members_list", "t1"); // every user's t1 rows
        assertNull(db.getCacheWithTypeAndKeyOne("u1", "team_members_list", "t1"));
        assertNull(db.getCacheWithTypeAndKeyOne("u2", "team_members_list", "t1"));
        assertNotNull(db.getCacheWithTypeAndKeyOne("u1", "team_members_list", "t2"));
        // deleteType spans every user of the action, but the version row stays because its action
        // differs.
        db.deleteType("team_members_list");
        assertFalse(db.hasCacheWithType("u1", "team_members_list"));
        assertTrue(db.hasCacheWithType("", "version"));
    }

    @Test
    public void activitiesStoredWithoutLoginAreSharedAndPagedBySortId() {
        ActivityInfoDataBase db = ActivityInfoDataBase.getInstance(context);
        db.deleteAll();
        for (int i = 1; i <= 3; i++) {
            // Ids 1 and 2 belong to u1 and id 3 has an empty owner; sortid 10 - i gives 9, 8 and
            // 7, so id 3 has the smallest.
            ActivityInfo a = new ActivityInfo(i);
            a.setLogin_user_guid(i == 3 ? "" : "u1");
            a.setActivity_type("1");
            a.setSortid(10 - i);
            db.add(a);
        }
        // A row with an empty owner is found for any user, so u2 sees id 3 but not u1's id 1.
        assertTrue(db.hasWithUserGuidAndActivtyId("u2", 3));
        assertFalse(db.hasWithUserGuidAndActivtyId("u2", 1));
        // The page is sorted by ascending sortid, so the first of two rows is id 3 with sortid 7,
        // and u1's query includes the ownerless row.
        List<ActivityInfo> page = db.getWithUserGuidAndType("u1", "1", 0, 2);
        assertEquals(2, page.size());
        assertEquals(3, page.get(0).getActivity_id());
        // A page of 20 returns all three: u1's two rows plus the shared one.
        assertEquals(3, db.getWithUserGuidAndType("u1", "1", 0, 20).size());
        db.deleteWithUserGuidAndId("u1", 2);
        assertFalse(db.hasWithUserGuidAndActivtyId("u1", 2));
    }
}
