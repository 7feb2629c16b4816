/*
 * Supplies the two pages of a fragment pager, friends at position 0 and teams at position 1. Each
 * fragment is created on its first request and the same instance is returned afterwards.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.action.hzzq.sporter.fragment.BaseFragment;
import com.action.hzzq.sporter.fragment.FriendsListFragment;
import com.action.hzzq.sporter.fragment.TeamListFragment;

public class ContactsAdapter extends FragmentPagerAdapter {
    private Context context;

    public ContactsAdapter(FragmentManager fm, Context context){
        super(fm);
        this.context = context;
    }

    private TeamListFragment teamFragment;
    private FriendsListFragment friendFragment;

    @Override
    public Fragment getItem(int postion) {
        // Positions other than 0 and 1 fall through and return null; getCount limits the pager to
        // these two.
        BaseFragment fragment = null;
        switch (postion) {
            case 0:
                if (friendFragment == null) {
                    friendFragment = new FriendsListFragment();
                }
                fragment = friendFragment;
                break;
            case 1:
                if (teamFragment == null) {
                    teamFragment = new TeamListFragment();
                }
                fragment = teamFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
