/*
 * Settings page whose rows each lead somewhere. Back closes it, feedback and update open their own
 * activities, the privacy and level rows open WebActivity with a URL and a title, and the delete
 * row empties the cache table and confirms with a toast. initView binds all six views to the one
 * onClick, which dispatches on the view id.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.util.UrlUtil;

/**
 * 设置：feedback, version check, the privacy statement and level pages, and clearing the cached
 * replies.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity as the Context for intents, the cache database and toasts; it is set in
     * onCreate before initView, so every click can use it.
     */
    private Activity mActivity;
    private LinearLayout ib_setting_left;
    private RelativeLayout relativeLayout_setting_feedback;
    private RelativeLayout relativeLayout_setting_update;
    private RelativeLayout relativeLayout_setting_privacy;
    private RelativeLayout relativeLayout_setting_level;
    private RelativeLayout relativeLayout_setting_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        mActivity = this;
        initView();
    }

    private void initView() {
        ib_setting_left = (LinearLayout) findViewById(R.id.ib_setting_left);
        relativeLayout_setting_feedback = (RelativeLayout) findViewById(R.id.relativeLayout_setting_feedback);
        relativeLayout_setting_update = (RelativeLayout) findViewById(R.id.relativeLayout_setting_update);
        relativeLayout_setting_privacy = (RelativeLayout) findViewById(R.id.relativeLayout_setting_privacy);
        relativeLayout_setting_level = (RelativeLayout) findViewById(R.id.relativeLayout_setting_level);
        relativeLayout_setting_delete = (RelativeLayout) findViewById(R.id.relativeLayout_setting_delete);
        ib_setting_left.setOnClickListener(this);
        relativeLayout_setting_feedback.setOnClickListener(this);
        relativeLayout_setting_update.setOnClickListener(this);
        relativeLayout_setting_privacy.setOnClickListener(this);
        relativeLayout_setting_level.setOnClickListener(this);
        relativeLayout_setting_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initView has a case here; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.ib_setting_left:
                finish();
                break;
            case R.id.relativeLayout_setting_feedback:
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case R.id.relativeLayout_setting_update:
                startActivity(new Intent(mActivity, UpdateAppActivity.class));
                break;
            case R.id.relativeLayout_setting_privacy:
                // The privacy and level rows share gotoWebActivity and differ only in the URL
                // constant and the title resource.
                gotoWebActivity(UrlUtil.URL_YINSISHENGMING, getString(R.string.intent_title_yinsishengming));
                break;
            case R.id.relativeLayout_setting_level:
                gotoWebActivity(UrlUtil.URL_LEVEL, getString(R.string.intent_title_dengji));
                break;
            case R.id.relativeLayout_setting_delete:
                // Only the cached server replies go; the login and the lists stored per user stay.
                CacheInfoDataBase.getInstance(mActivity).deleteAll();
                // The toast is shown right after deleteAll returns, and the page stays open.
                Toast.makeText(mActivity, R.string.setting_delete_success, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Opens WebActivity with the page address under the extra key url and the display title under
     * title; the caller passes the title already resolved from a string resource.
     */
    private void gotoWebActivity(String url, String title) {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
