/*
 * Shows a popup holding an animated loading image and, unless turned off with setLight, dims the
 * host activity's window while the popup is up and restores it on dismiss. Both constructors find
 * the same three child views in the content view and start the image animation through Fresco;
 * they differ only in whether the popup is focusable. The dimming relies on showAtLocation and
 * dismiss being called as a pair, since each one reads is_light and changes the alpha of the same
 * activity window.
 */
package com.action.hzzq.sporter.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.ant.liao.GifView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class LoadingDialog extends PopupWindow {

    private View view;

    private GifView gifView;

    private LinearLayout linearLayout_waitting_backgroud;

    private RelativeLayout relativeLayout_waitting_backgroud;

    private SimpleDraweeView imageView_loading;

    private Activity activity;

    /**
     * Defaults to true, so the window is dimmed unless setLight(false) is called before
     * showAtLocation.
     */
    private boolean is_light = true;

    /**
     * The content view must contain a SimpleDraweeView with id imageView_loading, because
     * setController is called on it at once; the two layouts are used only by the setBackgroud
     * methods.
     */
    public LoadingDialog(View contentView, Activity activity) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.LoadingPopupAnimation);
        // A focusable popup takes input focus, so it receives key events such as back instead of
        // the activity.
        this.setFocusable(true);

        relativeLayout_waitting_backgroud = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_waitting_backgroud);

        linearLayout_waitting_backgroud = (LinearLayout) contentView.findViewById(R.id.linearLayout_waitting_backgroud);

        imageView_loading = (SimpleDraweeView) contentView.findViewById(R.id.imageView_loading);
        // The image is named by a res: URI holding a numeric resource id, and
        // setAutoPlayAnimations(true) makes an animated image play as soon as it loads.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.action.hzzq.sporter/2130837632")).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
        imageView_loading.setController(controller);

        view = contentView;

        this.activity = activity;
    }

    /**
     * Same setup as the two-argument constructor, except that the caller chooses whether the popup
     * is focusable.
     */
    public LoadingDialog(View contentView, Activity activity, boolean focus) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.LoadingPopupAnimation);
        this.setFocusable(focus);

        relativeLayout_waitting_backgroud = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_waitting_backgroud);

        linearLayout_waitting_backgroud = (LinearLayout) contentView.findViewById(R.id.linearLayout_waitting_backgroud);

        imageView_loading = (SimpleDraweeView) contentView.findViewById(R.id.imageView_loading);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.action.hzzq.sporter/2130837632")).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
        imageView_loading.setController(controller);

        view = contentView;

        this.activity = activity;
    }

    public void setLight(boolean light) {
        is_light = light;
    }

    /**
     * Takes a drawable resource id and sets it as the outer layout's background.
     */
    public void setBackgroudRelativeLayout(int resourceId) {
        relativeLayout_waitting_backgroud.setBackgroundResource(resourceId);
    }

    /**
     * The argument is a View visibility constant, such as View.GONE, applied to the inner layout,
     * not a resource id.
     */
    public void setBackgroudLinearLayout(int visibility) {
        linearLayout_waitting_backgroud.setVisibility(visibility);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is shown first; then the whole activity window's alpha drops to 0.7, which
        // fades the screen behind the popup.
        super.showAtLocation(parent, gravity, x, y);
        if (is_light) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

            lp.alpha = 0.7f;

            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // is_light is read again at dismiss time, so it must keep the value it had at show time
        // for the alpha to be restored to 1.0.
        if (is_light) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
        super.dismiss();
    }

}
