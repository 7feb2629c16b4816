package com.action.hzzq.sporter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.action.hzzq.sporter.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the activity details screen, one per fragment of the shared list in list order. The
 * caller empties and refills that list on refresh, so every page is reported as changed.
 */
public class ActionDetailsPagerAdapter extends FragmentPagerAdapter {
    /**
     * The adapter keeps the caller's list itself, so the caller's changes show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<BaseFragment> fragmentList;

    public ActionDetailsPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return fragmentList.size();
    }

    /**
     * POSITION_NONE makes the pager drop its pages on notifyDataSetChanged and ask for them again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
