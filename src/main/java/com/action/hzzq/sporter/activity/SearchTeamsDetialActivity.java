/*
 * Shows a team's name, city and introduction, all taken from string extras of the launching
 * intent, and closes when the back control is tapped. onCreate copies the extras into fields first
 * and only then calls initView, which writes three of them into the text views. Nothing is fetched
 * or stored here, so the page shows exactly what the caller passed.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

/**
 * 团队资料（只读）：the details of a team the user does not lead, as handed over by the team page.
 */
public class SearchTeamsDetialActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_teamsdetial_left;
    private TextView textView_teamsdetial_name;
    private TextView textView_teamsdetial_location;
    private TextView textView_teamdetialmessage_new_introduction;
    /**
     * Each field holds the extra with the same key; a missing extra, or a missing intent, leaves
     * it null.
     */
    private String team_id, team_creator_guid, team_city, team_logo, team_name, team_sport_name, is_creator,
            is_members, team_members_count, team_intro, team_is_need2check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teams_detial);
        Intent intent = getIntent();
        if (intent != null) {
            team_id = intent.getStringExtra("team_id");
            team_creator_guid = intent.getStringExtra("team_creator_guid");
            team_city = intent.getStringExtra("team_city");
            team_logo = intent.getStringExtra("team_logo");
            team_name = intent.getStringExtra("team_name");
            team_sport_name = intent.getStringExtra("team_sport_name");
            is_creator = intent.getStringExtra("is_creator");
            is_members = intent.getStringExtra("is_members");
            team_members_count = intent.getStringExtra("team_members_count");
            team_intro = intent.getStringExtra("team_intro");
            team_is_need2check = intent.getStringExtra("team_is_need2check");
        }
        // Must follow the extra reads, since initView puts the field values on screen; a null
        // field gives an empty TextView.
        initView();
    }

    private void initView() {
        ib_teamsdetial_left = (LinearLayout) findViewById(R.id.ib_teamsdetial_left);
        textView_teamsdetial_name = (TextView) findViewById(R.id.textView_teamsdetial_name);
        textView_teamsdetial_location = (TextView) findViewById(R.id.textView_teamsdetial_location);
        textView_teamdetialmessage_new_introduction = (TextView) findViewById(R.id.textView_teamdetialmessage_new_introduction);
        textView_teamsdetial_name.setText(team_name);
        textView_teamsdetial_location.setText(team_city);
        textView_teamdetialmessage_new_introduction.setText(team_intro);
        // Only the back control gets a listener, so the texts cannot be tapped to edit them here,
        // unlike on the leader's team page.
        ib_teamsdetial_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_teamsdetial_left:
                finish();
                break;
            default:
                break;
        }
    }
}
