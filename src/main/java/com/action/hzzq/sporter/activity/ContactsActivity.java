/*
 * Two-page contacts screen: a ViewPager fed by ContactsAdapter, plus two tab containers whose
 * selected state follows the page on screen. Swipes reach selectTab through the page-change
 * listener. Tab taps only call setCurrentItem, and the tab state then follows through the same
 * listener once the page changes. The left container closes the screen, and the right one opens
 * the user search on top of it.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ContactsAdapter;

/**
 * 通讯录：two pages, friends (0) and teams (1), switched by the tabs or by swiping; the right
 * button opens the user search.
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout ib_contacts_left;
    private LinearLayout ib_contacts_right;
    private LinearLayout linearLayout_contactsactivity_friends;
    private LinearLayout linearLayout_contactsactivity_team;
    private ViewPager viewpager;
    private ContactsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contacts);
        mActivity = this;
        initView();
    }

    private void initView() {
        ib_contacts_left = (LinearLayout) findViewById(R.id.ib_contacts_left);
        ib_contacts_right = (LinearLayout) findViewById(R.id.ib_contacts_right);
        linearLayout_contactsactivity_friends = (LinearLayout) findViewById(R.id.linearLayout_contactsactivity_friends);
        linearLayout_contactsactivity_team = (LinearLayout) findViewById(R.id.linearLayout_contactsactivity_team);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter gets the support FragmentManager, which the FragmentActivity base provides,
        // together with this activity.
        mAdapter = new ContactsAdapter(getSupportFragmentManager(), mActivity);
        viewpager.setAdapter(mAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager does not call onPageSelected for the first page when the adapter is set, so
        // the friends tab is marked by hand here.
        selectTab(0);

        ib_contacts_left.setOnClickListener(this);
        ib_contacts_right.setOnClickListener(this);
        linearLayout_contactsactivity_friends.setOnClickListener(this);
        linearLayout_contactsactivity_team.setOnClickListener(this);
    }

    /**
     * Marks the tab of the page on screen as selected.
     */
    private void selectTab(int position) {
        // Positions 0 and 1 select exactly one tab; any other position would leave both
        // unselected.
        linearLayout_contactsactivity_friends.setSelected(position == 0);
        linearLayout_contactsactivity_team.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_contacts_left:
                finish();
                break;
            case R.id.ib_contacts_right:
                gotoSearchFriendsActivity();
                break;
            case R.id.linearLayout_contactsactivity_friends:
                // There is no selectTab call here: when the page actually changes, onPageSelected
                // marks the tab, and tapping the tab already shown changes nothing.
                viewpager.setCurrentItem(0);
                break;
            case R.id.linearLayout_contactsactivity_team:
                viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private void gotoSearchFriendsActivity() {
        Intent intent = new Intent(mActivity, SearchFriendsActivity.class);
        // This screen is not finished, so going back from the search returns to the contacts.
        startActivity(intent);
    }
}
