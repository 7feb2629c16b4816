package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;

/**
 * 启动页：the launcher screen. Makes sure a LoginUserInfo row exists, then opens the main screen.
 */
public class WallpaperActivity extends BaseActivity {

    /**
     * Runs on every cold start from the launcher, so the stored-user check below runs each time
     * and not just once per install.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallpaper);
        // Every screen reads the stored user without a null check, so a first start stores the
        // logged-out row: all fields empty, and an empty user guid means logged out.
        if (!LoginUserInfoDataBase.getInstance(this).hasUserInfo()) {
            LoginUserInfo loginUserInfo = new LoginUserInfo("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            LoginUserInfoDataBase.getInstance(this).add(loginUserInfo);
        }
        // This runs only after the row is stored, so the first screen of MainActivity can already
        // read it.
        gotoMainActivity();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so Back from the main screen leaves the
        // app instead of coming back here.
        finish();
    }
}
