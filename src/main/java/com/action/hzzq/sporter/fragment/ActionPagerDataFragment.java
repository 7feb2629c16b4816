package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.view.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ActionPagerDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private WebView webview_actionpager_data_fragment;
    private Activity mActivity;
    private View mView;
    private Bundle data;
    /**
     * Page to load. It stays null when the fragment has no arguments or the key is absent.
     */
    private String informationUrl;
    /**
     * Re-read from LoginUserInfoDataBase on each intercepted link, so it reflects the login state
     * when the link is tapped, not when the fragment was created.
     */
    private LoginUserInfo loginUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        data = getArguments();
        if(data != null){
            informationUrl = data.getString("statistics_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built only on the first call and kept in mView, so a recreated view reuses
        // the same WebView and its settings.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fra_action_page_data, null);
            webview_actionpager_data_fragment = (WebView) mView.findViewById(R.id.webview_actionpager_data_fragment);
            webview_actionpager_data_fragment.setBackgroundColor(0);
            webview_actionpager_data_fragment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 缓存模式
            webview_actionpager_data_fragment.getSettings().setDomStorageEnabled(true);
            webview_actionpager_data_fragment.getSettings().setDatabaseEnabled(true);
            webview_actionpager_data_fragment.getSettings().setJavaScriptEnabled(true);
            webview_actionpager_data_fragment.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
                    if (url.contains("http://www")) {
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.app_basketball_score));
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        try {
                            //"type": "team", "value": team_id
                            //"type": "user", "value": user_guid
                            String decode_Json = url.substring(7, url.length());
                            // Drops the first seven characters and undoes only the %7B and %2C
                            // escapes. For example, a seven-character prefix followed by
                            // %7B"type":"user"%2C"value":"abc"} becomes
                            // {"type":"user","value":"abc"}. Any other percent escape stays
                            // encoded.
                            String decode_Json2 = decode_Json.replace("%7B", "{");
                            String decode_Json3 = decode_Json2.replace("%2C", ",");
                            JSONObject jObject = new JSONObject(decode_Json3);
                            // getString throws JSONException when either key is missing, which
                            // lands in the catch below and shows the JSON error message.
                            String type = jObject.getString("type");
                            String value = jObject.getString("value");
                            // Profile screens open only when the stored user guid is non-empty.
                            // Otherwise the login dialog is shown.
                            if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                                if (type.equals("team")) {
                                    String is_members = "0";
                                    // Membership comes from the local teams table, matched on both
                                    // user guid and team id.
                                    if (TeamsInfoDataBase.getInstance(mActivity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), value)) {
                                        is_members = "1";
                                    } else {
                                        is_members = "0";
                                    }
                                    String is_creator = "0";
                                    if (is_members.equals("1")) {
                                        // Looked up only after hasTeamsWithGuidAndTeamId returned
                                        // true for the same guid and id.
                                        TeamsInfo teamsInfo = TeamsInfoDataBase.getInstance(mActivity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), value);
                                        // is_creator holds "1" when the current user created the team.
                                        if (teamsInfo.getIs_creator().equals("1")) {
                                            is_creator = "1";
                                        }
                                    }
                                    Intent intent = new Intent(mActivity, SearchTeamsMessageActivity.class);
                                    intent.putExtra("team_id", value);
                                    intent.putExtra("is_members", is_members);
                                    intent.putExtra("is_creator", is_creator);
                                    startActivity(intent);
                                } else if (type.equals("user")) {
                                    Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
                                    intent.putExtra("user_id", value);
                                    startActivity(intent);
                                }
                            } else {
                                DialogHelper dh = new DialogHelper(mActivity);
                                dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        mActivity.startActivity(intent);
                                        dialog.cancel();
                                    }
                                });
                                dh.show(getResources().getString(R.string.dialog_login_text));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tool.ShowError(mActivity, "", mActivity.getResources().getString(R.string.Toast_json_error));
                        }
                    }
                    // Returning true for every URL keeps the WebView from navigating away from the
                    // statistics page.
                    return true;
                }
            });
        }
        // Runs on every onCreateView call, so the page reloads each time the view is recreated,
        // even though the WebView itself is reused.
        webview_actionpager_data_fragment.loadUrl(informationUrl);

        // A cached view may still be attached to an earlier container. Detaching it avoids the
        // exception Android throws when a child that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
