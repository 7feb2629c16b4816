/*
 * Base for the fragments shown in MainActivity's content area. It wires the shared title-bar
 * buttons: the left one toggles the sliding menu and the right one opens CaptureActivity. Layout,
 * listeners and data are left to subclasses through three hooks, run in order: initView and
 * setListener during view creation, then initData once the activity exists and sm is set.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.RequestQueue;
import com.dtr.zxing.activity.CaptureActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class MainBaseFragment extends Fragment implements View.OnClickListener {

    protected SlidingMenu sm;
    protected Activity MenuChangeHome;
    public RequestQueue mRequestQueue;
    protected abstract View initView (LayoutInflater inflater);
    protected abstract void initData(Bundle savedInstanceState);
    protected abstract void setListener();
    private LinearLayout leftMenuBtn;
    private LinearLayout rightMenuBtn;
    protected Context ct;
    public View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sm is fetched before initData so subclasses may use it there; the host must be a
        // MainActivity.
        sm = ((MainActivity) getActivity()).getSlidingMenu();
        initData(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ct=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = initView(inflater);
        // Every subclass layout must contain ib_menu_left and ib_menu_right; otherwise
        // findViewById returns null and the listener calls below throw.
        leftMenuBtn=(LinearLayout) rootView.findViewById(R.id.ib_menu_left);
        rightMenuBtn=(LinearLayout) rootView.findViewById(R.id.ib_menu_right);
        leftMenuBtn.setOnClickListener(this);
        rightMenuBtn.setOnClickListener(this);
        // Runs after the title buttons are wired, so a subclass can still replace their listeners
        // here.
        setListener();
        return rootView;
    }

    public View getRootView(){
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu_left:
                sm.toggle();
                break;

            case R.id.ib_menu_right:
                gotoCaptureActivity();
                break;
        }

    }

    private void gotoCaptureActivity(){
        // CaptureActivity needs a non-empty user guid; otherwise a dialog offers the login screen
        // instead.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(ct).getUserInfo();
        if(TextUtils.isEmpty(loginUserInfo.getUser_guid())){
            DialogHelper dh = new DialogHelper(ct);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent=new Intent(ct,LoginActivity.class);
                    ct.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        }else{
            Intent intent = new Intent(ct, CaptureActivity.class);
            ct.startActivity(intent);
        }
    }

    /**
     * 判断网络连接状态
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }

}
