package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Small replacement for the SlidingMenu library's SlidingFragmentActivity, written from its
 * caller (MainActivity): a support-v4 FragmentActivity whose window holds a SlidingMenu. The
 * layout given to setContentView becomes the content above, the one given to
 * setBehindContentView the menu behind.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mMenuAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, null);
        mSlidingMenu.setContent(view);
        // The sliding menu itself is the window's content, so views of both layouts are found
        // by findViewById.
        if (!mMenuAttached) {
            super.setContentView(mSlidingMenu);
            mMenuAttached = true;
        }
    }

    /**
     * The library throws IllegalStateException in onPostCreate when this was never called; nothing
     * here checks.
     */
    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }
}
