package com.action.hzzq.sporter.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup for the new-version notice (content inflated by the caller from pop_update_app_view); it
 * wraps its content and dims the host window while shown.
 */
public class UpdatePopupWindows extends PopupWindow {

    private Activity activity;

    public UpdatePopupWindows(View contentView, Activity activity) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The dim is set after the window is shown and covers the whole host activity window, not
        // just the popup.
        setWindowAlpha(0.7f);
    }

    @Override
    public void dismiss() {
        // Every dismissal goes through here, so the host window is brought back to full brightness
        // before the popup closes.
        setWindowAlpha(1.0f);
        super.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
