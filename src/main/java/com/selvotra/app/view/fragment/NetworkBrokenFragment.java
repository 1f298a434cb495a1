/*
 * Shows a network error screen whose retry button calls back to the registered RetryListener, and
 * reports page start and end to Umeng analytics while visible.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvotra.app.R;
import com.umeng.analytics.MobclickAgent;

public class NetworkBrokenFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set by registerRetryListener, and a later registration replaces it. With no listener, a
     * retry tap does nothing.
     */
    private RetryListener retryListener;
    private LinearLayout layout;
    private Button btn_retry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_broken,null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        btn_retry = (Button)v.findViewById(R.id.btn_retry);
        layout = (LinearLayout)v.findViewById(R.id.network_broken_layout);
        btn_retry.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name joins a fixed label with the host activity's string form, so each pause
        // ends the page that onResume started under the same name.
        MobclickAgent.onPageEnd("无网络提示：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("无网络提示：" + getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                if (retryListener != null) {
                    retryListener.retry();
                }
                break;
        }
    }
    public void registerRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        public void retry();
    }
}
