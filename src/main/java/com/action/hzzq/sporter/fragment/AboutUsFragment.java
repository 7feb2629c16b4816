/*
 * Inflates the fra_about_us layout and does nothing else: the listener and data hooks required by
 * MainBaseFragment are left empty.
 */
package com.action.hzzq.sporter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.action.hzzq.sporter.R;

/**
 * 关于我们Fragment
 */
public class AboutUsFragment extends MainBaseFragment {



    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent view group.
        return inflater.inflate(R.layout.fra_about_us, null);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
