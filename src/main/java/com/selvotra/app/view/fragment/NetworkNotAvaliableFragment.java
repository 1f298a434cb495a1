/*
 * Shows a no-network layout with no controls, and reports page start on resume and page end on
 * pause to Umeng analytics, under a fixed label joined with the host activity's string form.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvotra.app.R;
import com.umeng.analytics.MobclickAgent;

public class NetworkNotAvaliableFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_not_available,null);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("无网络提示：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("无网络提示：" + getActivity());
    }
}
