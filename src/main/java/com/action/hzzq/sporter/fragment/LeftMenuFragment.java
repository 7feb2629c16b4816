/*
 * Drives the slide-out navigation menu of MainActivity. It shows the login state (avatar,
 * nickname, logout row), a four-entry list that switches the main content fragment, and buttons
 * for settings, login or personal center, and logout. The list flags and lastItem together track
 * the highlighted entry; onItemClick and the logout dialog both move the highlight and then call
 * selectPager, which creates one fragment per entry on first use and hands it to
 * MainActivity.switchContent. A local broadcast refreshes the login header, and logout posts a
 * server request while stored login data is wiped.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.PersonalCenterActivity;
import com.action.hzzq.sporter.activity.SettingsActivity;
import com.action.hzzq.sporter.adapter.NavigationListAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.NavigationInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * mActivity and mAct point to the same host; mAct is the MainActivity cast that gives access
     * to the sliding menu and content switching, so the cast in onCreateView throws
     * ClassCastException under any other host.
     */
    private Activity					mActivity;
    private MainActivity 				mAct;
    private View 						view;
    private SimpleDraweeView imageView_leftMenu_userlogo;
    private TextView textView_navigation_login_name;
    private ListView 					listView_navigationDrawerFragment_menu;
    private LinearLayout				linearLayout_navigationDrawerFragment_logout;
    private LinearLayout				linearLayout_navigationDrawerFragment_setting;
    private ArrayList<NavigationInfo> 	list = new ArrayList<>();
    private NavigationListAdapter 		adapter;
    /**
     * One cached instance per menu entry, built on first selection by selectPager and reused
     * afterwards; indexes 0 to 3 map to these four fields in declaration order.
     */
    private MainBaseFragment 			homeFragment;
    private MainBaseFragment 			safetyManagementFragment;
    private MainBaseFragment 			personalFolderFragment;
    private MainBaseFragment			aboutUsFragment;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Re-reads the login state on the UPDATE_FRAGMENT action; registered in onActivityCreated and
     * removed in onDestroyView.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.hzzq.UPDATE_FRAGMENT")) {
                changeLoginView();
            }
        }
    };

    /**
     * Index into list of the highlighted entry, not a ListView position, which is one higher
     * because of the header row; 0 matches the home entry preselected in onActivityCreated.
     */
    private int lastItem=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_left_frag, null);
        mAct 										= (MainActivity) getActivity();
        mActivity 									= getActivity();

        imageView_leftMenu_userlogo 				= (SimpleDraweeView) view.findViewById(R.id.imageView_leftMenu_userlogo);
        listView_navigationDrawerFragment_menu 		= (ListView) view.findViewById(R.id.listView_navigationDrawerFragment_menu);
        textView_navigation_login_name 				= (TextView) view.findViewById(R.id.textView_navigation_login_name);
        linearLayout_navigationDrawerFragment_logout= (LinearLayout) view.findViewById(R.id.linearLayout_navigationDrawerFragment_logout);
        linearLayout_navigationDrawerFragment_setting= (LinearLayout) view.findViewById(R.id.linearLayout_navigationDrawerFragment_setting);

        View line = getActivity().getLayoutInflater().inflate(R.layout.navigation_drawer_listview_header, null);
        // The header is added as not selectable, so onItemClick only receives positions 1 to 4 for
        // the four entries.
        listView_navigationDrawerFragment_menu.addHeaderView(line, null, false);
        listView_navigationDrawerFragment_menu.setOnItemClickListener(this);

        imageView_leftMenu_userlogo.setOnClickListener(this);
        linearLayout_navigationDrawerFragment_logout.setOnClickListener(this);
        linearLayout_navigationDrawerFragment_setting.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        
        // Header state is filled first so the avatar and name match the stored login on first
        // display.
        changeLoginView();
        // list is a field initialised once, so clearing prevents the four entries from being
        // appended twice if this method runs again on the same instance.
        list.clear();
        NavigationInfo navigationInfo = new NavigationInfo();
        // Only the first entry starts selected, matching lastItem = 0 and the home fragment
        // committed below.
        navigationInfo.setSelectItem(true);
        navigationInfo.setTitleName(getString(R.string.MainActivity_fragment_title01));
        list.add(navigationInfo);

        NavigationInfo navigationInfo1 = new NavigationInfo();
        navigationInfo1.setSelectItem(false);
        navigationInfo1.setTitleName(getString(R.string.MainActivity_fragment_title02));
        list.add(navigationInfo1);

        NavigationInfo navigationInfo2 = new NavigationInfo();
        navigationInfo2.setSelectItem(false);
        navigationInfo2.setTitleName(getString(R.string.MainActivity_fragment_title03));
        list.add(navigationInfo2);

        NavigationInfo navigationInfo3 = new NavigationInfo();
        navigationInfo3.setSelectItem(false);
        navigationInfo3.setTitleName(getString(R.string.MainActivity_fragment_title04));
        list.add(navigationInfo3);

        adapter = new NavigationListAdapter(getActivity(), list);
        listView_navigationDrawerFragment_menu.setAdapter(adapter);
        // Kept in homeFragment so a later selectPager(0) reuses this instance instead of building
        // another.
        homeFragment=new HomeFragment();
        mAct.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment, "Home").commit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_FRAGMENT");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onActivityCreated ever registered the
        // receiver.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    public void changeLoginView(){
        // Logged in: shows the stored logo URI or a bundled default image, the nickname or a fixed
        // placeholder text, and the logout row. Logged out: default image, a string resource name,
        // and the logout row made INVISIBLE so it keeps its space in the layout.
        if(LoginUserInfoDataBase.getInstance(mActivity).isLogin()){
            LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
            if(TextUtils.isEmpty(loginUserInfo.getLogo())){
                imageView_leftMenu_userlogo.setImageURI(Uri.parse("res://com.action.hzzq.sporter/2130837655"));
            }else{
                imageView_leftMenu_userlogo.setImageURI(Uri.parse(loginUserInfo.getLogo()));
            }

            if(TextUtils.isEmpty(loginUserInfo.getNickname())){
                textView_navigation_login_name.setText("暂无用户名");
            }else{
                textView_navigation_login_name.setText(loginUserInfo.getNickname());
            }

            linearLayout_navigationDrawerFragment_logout.setVisibility(View.VISIBLE);
        }else{
            imageView_leftMenu_userlogo.setImageURI(Uri.parse("res://com.action.hzzq.sporter/2130837655"));
            textView_navigation_login_name.setText(R.string.MainActivity_fragment_title_username);
            linearLayout_navigationDrawerFragment_logout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The avatar, settings and logout views all route here; any other id is ignored.
        switch (v.getId()){
            case R.id.imageView_leftMenu_userlogo:
                gotoLogin();
                break;
            case R.id.linearLayout_navigationDrawerFragment_setting:
                gotoSettingsActivity();
                break;
            case R.id.linearLayout_navigationDrawerFragment_logout:
                exitLogoutDialog();
                break;
        }
    }

    private void gotoSettingsActivity(){
        Intent intent=new Intent(mActivity, SettingsActivity.class);
        startActivity(intent);
        // The click came from the open sliding menu, so toggling it closes the menu behind the new
        // activity.
        mAct.getSlidingMenu().toggle();
    }

    private void gotoLogin(){
        // The avatar leads to the personal center when logged in and to the login screen
        // otherwise; the menu is toggled in both cases.
        if(LoginUserInfoDataBase.getInstance(mActivity).isLogin()){
            gotoPersonalCenterActivity();
        }else{
            Intent intent=new Intent(mActivity,LoginActivity.class);
            startActivity(intent);
        }
        mAct.getSlidingMenu().toggle();
    }

    private void gotoPersonalCenterActivity(){
        Intent intent	= new Intent(mActivity,PersonalCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // skip the list header
        position=position-1;
        
        // Entry 0 (home) is open to everyone; the others need a non-empty user guid, otherwise a
        // login dialog appears and the method returns with the selection unchanged. Example:
        // tapping the fourth title arrives as position 4, becomes index 3, passes the guid check
        // and reaches selectPager(3).
        if (position!=0) {
        	LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
			if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
				DialogHelper dh = new DialogHelper(mActivity);
				dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
						mAct.getSlidingMenu().showContent();
						dialog.cancel();
					}
				});
				dh.show(getResources().getString(R.string.dialog_login_text));
				return;
			}
		}

        // The old flag is cleared before the new one is set so at most one row is marked;
        // notifyDataSetChanged then redraws the rows.
        list.get(lastItem).setSelectItem(false);
        list.get(position).setSelectItem(true);
        lastItem=position;
        adapter.notifyDataSetChanged();
        selectPager(lastItem);        
    }
    
    //Fragment的显示      
    public void selectPager(int position){
        // Accepts 0 to 3; any other value leaves the content unchanged.
        switch (position){
        case 0:
            if(null==homeFragment){
                homeFragment=new HomeFragment();
            }
            mAct.switchContent(homeFragment);
            break;
        case 1:
            if(null==safetyManagementFragment){
                safetyManagementFragment=new SafetyManagementFragment();
            }
            mAct.switchContent(safetyManagementFragment);
            break;
        case 2:
            if(null==personalFolderFragment){
                personalFolderFragment=new PersonalFolderFragment();
            }
            mAct.switchContent(personalFolderFragment);
            break;
        case 3:
            if(null==aboutUsFragment){
                aboutUsFragment=new AboutUsFragment();
            }
            mAct.switchContent(aboutUsFragment);
            break;
        default:
            break;
        }
    }
    
    private void exitLogoutDialog(){
        // The confirm dialog only appears when logged in; otherwise a toast reports that no user
        // is logged in.
        if(LoginUserInfoDataBase.getInstance(mActivity).isLogin()){
            DialogHelper dh = new DialogHelper(mActivity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The menu is reset to home first, so the content no longer shows an entry
                    // that needs a login.
                    list.get(lastItem).setSelectItem(false);
                    list.get(0).setSelectItem(true);
                    lastItem=0;
                    adapter.notifyDataSetChanged();
                    selectPager(lastItem);
                    // logout() must run before the empty record is stored below, because it reads
                    // the current user guid to build the request.
                    logout();
                    // The record has 22 empty-string fields; Tool.deleteAllLoginMessage then
                    // clears the remaining stored login data.
                    LoginUserInfo loginUserInfo = new LoginUserInfo("","","","","","","","","","","","","","","","","","","","","","");
                    LoginUserInfoDataBase.getInstance(mActivity).add(loginUserInfo);
                    Tool.deleteAllLoginMessage(mActivity);
                    
                    // This action differs from the one mReceiver listens for, so it reaches other
                    // listeners; this header is refreshed directly by changeLoginView below.
                    Intent intent = new Intent();
        		    intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE");
        		    mLocalBroadcastManager.sendBroadcast(intent);
                    	                    
                    changeLoginView();
                    dialog.cancel();
                }
            });
            dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_logout_text));

        }else{
            Toast.makeText(mActivity,"用户还未登录!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the logout reply: a success toast, or the server's code and message passed to the
     * host's ShowError, which requires the host to be a BaseActivity.
     */
    Response.Listener<JSONObject> logoutResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                Toast.makeText(mActivity, R.string.tip_logout_success, Toast.LENGTH_LONG).show();
            } else {
                ((BaseActivity) mActivity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /**
     * On a network failure ShowError gets an empty code and Volley's error message.
     */
    Response.ErrorListener logoutErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ((BaseActivity) mActivity).ShowError("", error.getMessage());
        }
    };

    /**
     * Posts actioncode, user_guid, timestamp and a token built from the timestamp and then
     * combined with the guid. The reply arrives asynchronously, after the dialog handler has
     * already cleared local login data.
     */
    private void logout() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "mine_login_out");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION, logoutResponseListener, logoutErrorListener);
    }

}
