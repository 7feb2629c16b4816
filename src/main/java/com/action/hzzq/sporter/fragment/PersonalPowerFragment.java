/*
 * Shows the logged-in user's profile: up to three tag labels and a six-axis spider-web chart, both
 * read from the stored LoginUserInfo in onActivityCreated. A report image opens the user's report
 * page in WebActivity. onCreateView only binds views and hides the three label slots, and
 * onActivityCreated fills them and only then attaches the click listener, so loginUserInfo is set
 * before gotoWebActivity can read its guid.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonalPowerFragment extends BaseFragment implements View.OnClickListener {

    private Activity mActivity;
    private SpiderWebChart spiderwebchart_personal_user;
    private LinearLayout linearLayout_personal_label;
    private LinearLayout linearLayout_personal_label01;
    private LinearLayout linearLayout_personal_label02;
    private LinearLayout linearLayout_personal_label03;
    private ImageView imageView_personal_report;
    private TextView textView_personal_label02;
    private TextView textView_personal_label01;
    private TextView textView_personal_label03;
	private View mView;
    private LoginUserInfo loginUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_personal_power, container, false);
        spiderwebchart_personal_user = (SpiderWebChart) mView.findViewById(R.id.spiderwebchart_personal_user);
        linearLayout_personal_label = (LinearLayout) mView.findViewById(R.id.linearLayout_personal_label);
        linearLayout_personal_label01 = (LinearLayout) mView.findViewById(R.id.linearLayout_personal_label01);
        linearLayout_personal_label02 = (LinearLayout) mView.findViewById(R.id.linearLayout_personal_label02);
        linearLayout_personal_label03 = (LinearLayout) mView.findViewById(R.id.linearLayout_personal_label03);
        imageView_personal_report = (ImageView) mView.findViewById(R.id.imageView_personal_report);
        textView_personal_label02 = (TextView) mView.findViewById(R.id.textView_personal_label02);
        textView_personal_label01 = (TextView) mView.findViewById(R.id.textView_personal_label01);
        textView_personal_label03 = (TextView) mView.findViewById(R.id.textView_personal_label03);
        // The slots start hidden; initUserTags reveals them, and if it exits through its catch
        // they stay hidden.
        linearLayout_personal_label01.setVisibility(View.INVISIBLE);
        linearLayout_personal_label02.setVisibility(View.INVISIBLE);
        linearLayout_personal_label03.setVisibility(View.INVISIBLE);

		return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initUserTags(loginUserInfo.getUser_tags());
        // user_attack is a comma-separated list read at indexes 0 to 5, so it needs at least six
        // numeric entries.
        String[] attack = loginUserInfo.getUser_attack().split(",");
        initSpiderWebChart(attack);

        imageView_personal_report.setOnClickListener(this);
    }

    private void initSpiderWebChart(String[] attack) {
        List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
        // Each value is divided by 10, and the axes take source indexes 0, 3, 4, 1, 2, 5 against
        // titles 1, 6, 5, 4, 3, 2. Example: "80,60,70,50,90,40" gives 8.0, 5.0, 9.0, 6.0, 7.0, 4.0
        // in chart order.
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat(attack[0]) / 10f));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat(attack[3]) / 10f));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat(attack[4]) / 10f));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat(attack[1]) / 10f));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat(attack[2]) / 10f));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat(attack[5]) / 10f));

        List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
        // setData takes a list of series; only one series is drawn here.
        data.add(data1);
        spiderwebchart_personal_user.setData(data);
        // Both grid counts are set to 6, the same number as the entries in data1.
        spiderwebchart_personal_user.setLatitudeNum(6);
        spiderwebchart_personal_user.setLongtitudeNum(6);
    }

    private void initUserTags(String user_tags){
        try {
            // Tags are comma-separated and only the first three are shown; any tags beyond the
            // third are ignored.
            String[] label = user_tags.split(",");
            // The split runs first, but this check decides: an empty string hides the whole tag
            // container.
            if (!user_tags.isEmpty()) {
                linearLayout_personal_label.setVisibility(View.VISIBLE);
                // Length 0 occurs only for strings made of commas, such as ",,", because split
                // drops trailing empty strings; the container then shows with every slot hidden.
                // Example: "a,b" shows slots 1 and 2 only.
                if (label.length == 0) {
                    linearLayout_personal_label01.setVisibility(View.INVISIBLE);
                    linearLayout_personal_label02.setVisibility(View.INVISIBLE);
                    linearLayout_personal_label03.setVisibility(View.INVISIBLE);
                } else if (label.length == 1) {
                    linearLayout_personal_label01.setVisibility(View.VISIBLE);
                    linearLayout_personal_label02.setVisibility(View.INVISIBLE);
                    linearLayout_personal_label03.setVisibility(View.INVISIBLE);
                    textView_personal_label01.setText(label[0]);
                } else if (label.length == 2) {
                    linearLayout_personal_label01.setVisibility(View.VISIBLE);
                    linearLayout_personal_label02.setVisibility(View.VISIBLE);
                    linearLayout_personal_label03.setVisibility(View.INVISIBLE);
                    textView_personal_label01.setText(label[0]);
                    textView_personal_label02.setText(label[1]);
                } else if (label.length >= 3) {
                    linearLayout_personal_label01.setVisibility(View.VISIBLE);
                    linearLayout_personal_label02.setVisibility(View.VISIBLE);
                    linearLayout_personal_label03.setVisibility(View.VISIBLE);
                    textView_personal_label01.setText(label[0]);
                    textView_personal_label02.setText(label[1]);
                    textView_personal_label03.setText(label[2]);
                }
            } else {
                linearLayout_personal_label.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_personal_report:
                gotoWebActivity();
                break;
        }
    }

    /**
     * Opens WebActivity with a fixed title and a report URL ending in the guid of the user loaded
     * in onActivityCreated.
     */
    private void gotoWebActivity(){
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("title", "个人报告");
        intent.putExtra("url", "http://www.report-server.example/appweb/v2.1/web/index.php/report/user/aid/3/uid/" + loginUserInfo.getUser_guid());
        startActivity(intent);
    }
}
