package com.action.hzzq.sporter.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.util.Tool;

/**
 * Base of the app's screens: a support FragmentActivity with the shared error toast and the
 * keyboard hiding used before submits.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shows a server or network error the same way Tool.ShowError does. Network failures pass an
     * empty code and Volley's message, which may be null, so an empty message falls back to the
     * network error text.
     *
     * @param errorCode    服务器返回的错误码，网络错误时为空
     * @param errorMessage 错误信息
     */
    public void ShowError(String errorCode, String errorMessage) {
        // isEmpty treats null and "" alike, so both fall back to the network error text.
        if (TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this, R.string.Toast_network_error, Toast.LENGTH_LONG).show();
        } else {
            Tool.ShowError(this, errorCode, errorMessage);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void keyboardForces() {
        View view = getCurrentFocus();
        // Nothing focused means no view holds the keyboard.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard with no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
