/*
 * Tools page showing the act_tool layout. Its only behaviour is the back control, which finishes
 * the activity; onClick ignores any other view id.
 */
package com.action.hzzq.sporter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;

/**
 * 工具：the tools page opened from the home screen: its title and a back button.
 */
public class ToolActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_tool_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tool);
        ib_tool_left = (LinearLayout) findViewById(R.id.ib_tool_left);
        ib_tool_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ib_tool_left is registered here, so the default case is reached only if some other
        // view is given this listener.
        switch (v.getId()) {
            case R.id.ib_tool_left:
                finish();
                break;
            default:
                break;
        }
    }
}
