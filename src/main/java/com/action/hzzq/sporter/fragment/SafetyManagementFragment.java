/*
 * Builds the account safety screen from stored data. initView inflates the layout and keeps nine
 * rows, setListener wires the password row, and initData reads the logged-in user once and
 * switches each bound/unbound pair. Each platform has two rows, a bind entry and a bound mark, and
 * initData leaves exactly one of each pair visible. The phone's state comes from the login record
 * itself, while the qq, sina and wechat states each come from one SafetyManagementInfo lookup. A
 * click on the password row opens PasswordChangeActivity; any other click is passed to the
 * superclass.
 */
package com.action.hzzq.sporter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.PasswordChangeActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.SafetyManagementInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.SafetyManagementInfo;

/**
 * 安全管理Fragment：the password change entry and whether the account is bound: the phone when the
 * login holds one, the other platforms (qq, sina, wechat) as stored in the SafetyManagementInfo table.
 */
public class SafetyManagementFragment extends MainBaseFragment {

    /**
     * Password change entry, and the only row in this class that gets a click listener.
     */
    private LinearLayout linearLayout_main_safetymanagementfragment_modify_password;
    /**
     * Rows come in pairs per platform: the bunding row asks the user to bind and shows while
     * unbound, and the matching is_bunding row marks the account as bound.
     */
    private LinearLayout linearLayout_main_safetymanagementfragment_bunding_phone;
    private LinearLayout linearLayout_main_safetymanagementfragment_is_bunding_phone;
    private LinearLayout linearLayout_main_safetymanagementfragment_bunding_qq;
    private LinearLayout linearLayout_main_safetymanagementfragment_is_bunding_qq;
    private LinearLayout linearLayout_main_safetymanagementfragment_bunding_sina;
    private LinearLayout linearLayout_main_safetymanagementfragment_is_bunding_sina;
    private LinearLayout linearLayout_main_safetymanagementfragment_bunding_wechat;
    private LinearLayout linearLayout_main_safetymanagementfragment_is_bunding_wechat;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fra_safety_management, null);
        linearLayout_main_safetymanagementfragment_modify_password = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_modify_password);
        linearLayout_main_safetymanagementfragment_bunding_phone = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_bunding_phone);
        linearLayout_main_safetymanagementfragment_is_bunding_phone = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_is_bunding_phone);
        linearLayout_main_safetymanagementfragment_bunding_qq = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_bunding_qq);
        linearLayout_main_safetymanagementfragment_is_bunding_qq = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_is_bunding_qq);
        linearLayout_main_safetymanagementfragment_bunding_sina = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_bunding_sina);
        linearLayout_main_safetymanagementfragment_is_bunding_sina = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_is_bunding_sina);
        linearLayout_main_safetymanagementfragment_bunding_wechat = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_bunding_wechat);
        linearLayout_main_safetymanagementfragment_is_bunding_wechat = (LinearLayout) view.findViewById(R.id.linearLayout_main_safetymanagementfragment_is_bunding_wechat);
        return view;
    }

    @Override
    protected void setListener() {
        // Uses the field that initView assigns, so it only works once the view has been built;
        // before that the field is still null.
        linearLayout_main_safetymanagementfragment_modify_password.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One read of the stored login supplies both the phone number and the guid that every
        // platform lookup below uses.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(ct).getUserInfo();
        // The phone the user logged in or registered with is bound.
        boolean phone = !TextUtils.isEmpty(loginUserInfo.getPhonenumber());
        // Example: a phone number of null or "" hides the bound mark and shows the bind entry, and
        // any non-empty number does the opposite.
        linearLayout_main_safetymanagementfragment_bunding_phone.setVisibility(phone ? View.GONE : View.VISIBLE);
        linearLayout_main_safetymanagementfragment_is_bunding_phone.setVisibility(phone ? View.VISIBLE : View.GONE);
        // The type strings "qq", "sina" and "wechat" must match the values stored in the
        // SafetyManagementInfo table. If one does not match, the lookup finds no row and that
        // platform shows as unbound.
        showBind(loginUserInfo.getUser_guid(), "qq", linearLayout_main_safetymanagementfragment_bunding_qq, linearLayout_main_safetymanagementfragment_is_bunding_qq);
        showBind(loginUserInfo.getUser_guid(), "sina", linearLayout_main_safetymanagementfragment_bunding_sina, linearLayout_main_safetymanagementfragment_is_bunding_sina);
        showBind(loginUserInfo.getUser_guid(), "wechat", linearLayout_main_safetymanagementfragment_bunding_wechat, linearLayout_main_safetymanagementfragment_is_bunding_wechat);
    }

    /**
     * A platform counts as bound only with a stored row whose is_bind is "1"; then the bound mark
     * replaces the bind entry.
     */
    private void showBind(String user_guid, String type, LinearLayout bunding, LinearLayout isBunding) {
        SafetyManagementInfo info = SafetyManagementInfoDataBase.getInstance(ct).getWithGuidAndType(user_guid, type);
        // "1".equals also copes with a null is_bind. A missing row, "0" or any other value counts
        // as unbound and leaves the bind entry visible.
        boolean bind = info != null && "1".equals(info.getIs_bind());
        bunding.setVisibility(bind ? View.GONE : View.VISIBLE);
        isBunding.setVisibility(bind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the password row is handled here, so clicks on the bind rows fall through to
        // default.
        switch (v.getId()) {
            case R.id.linearLayout_main_safetymanagementfragment_modify_password:
                Intent intent = new Intent(ct, PasswordChangeActivity.class);
                startActivity(intent);
                break;
            default:
                // The header buttons belong to MainBaseFragment.
                super.onClick(v);
                break;
        }
    }
}
