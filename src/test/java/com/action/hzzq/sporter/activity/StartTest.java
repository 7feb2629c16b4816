package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void loginFromTheHomePage() {
        server.data().addUser("13800138001", "secret1", "张三");
        MainActivity main = startApp();
        login(main, "13800138001", "secret1");
        assertEquals("张三", LoginUserInfoDataBase.getInstance(main).getUserInfo().getNickname());
        System.out.println(server.log);
        assertTrue(server.log.contains("mine.php mine_info"));
    }
}
