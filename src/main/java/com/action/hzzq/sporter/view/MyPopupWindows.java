package com.action.hzzq.sporter.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Full-width popup around a caller-inflated content view; the host window is dimmed while it is
 * shown.
 */
public class MyPopupWindows extends PopupWindow {

    private Activity activity;

    public MyPopupWindows(View contentView, Activity activity) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The whole activity window is drawn at 70% opacity while the popup is up; only this show
        // method dims it.
        setWindowAlpha(0.7f);
    }

    /**
     * Also runs when a touch outside closes the popup, so the window always gets its full opacity
     * back.
     */
    @Override
    public void dismiss() {
        setWindowAlpha(1.0f);
        super.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Changing lp alone does not update the window; setAttributes applies it.
        activity.getWindow().setAttributes(lp);
    }
}
