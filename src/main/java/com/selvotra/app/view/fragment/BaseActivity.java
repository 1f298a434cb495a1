package com.selvotra.app.view.fragment;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of BaseUserCenterActivity and CropActivity. It only reports the screen to Umeng analytics,
 * as BaseUserCenterFragmentActivity does for the fragment-hosting screens; the push start-up,
 * activity registration and status bar are left to the subclasses.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
