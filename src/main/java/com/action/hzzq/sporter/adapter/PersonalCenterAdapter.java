/*
 * Supplies the two pages of a fragment pager: position 0 is the personal power page and position 1
 * is schedule management. Each fragment is created on first request and kept in a field, so later
 * calls for the same position return the same instance.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.action.hzzq.sporter.fragment.BaseFragment;
import com.action.hzzq.sporter.fragment.PersonalPowerFragment;
import com.action.hzzq.sporter.fragment.ScheduleManagementFragment;

public class PersonalCenterAdapter extends FragmentPagerAdapter {

    private Context context;
    private PersonalPowerFragment personalPowerFragment;
    private ScheduleManagementFragment scheduleManagementFragment;

    public PersonalCenterAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                // Created lazily; after the first call the stored instance is reused.
                if (personalPowerFragment == null) {
                    personalPowerFragment = new PersonalPowerFragment();
                }
                fragment = personalPowerFragment;
                break;
            case 1:
                if (scheduleManagementFragment == null) {
                    scheduleManagementFragment = new ScheduleManagementFragment();
                }
                fragment = scheduleManagementFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
