/*
 * Hosts one SecondClassificationFragment in the R.id.device_imformation container, copying
 * "typeName" and "type" from the launching intent into the fragment's arguments, with type
 * defaulting to 1. It supplies no UserCentrePresenter and a new RemotePresenter on each
 * getmRemotePresenter call.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

public class SecondClassificationActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener{
    private SecondClassificationFragment secondClassificationFragment = null;
    private static final String TAG = "DeviceImformationActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_subclassification);
        initView();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return null;
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        return new RemotePresenter(SecondClassificationActivity.this, SecondClassificationActivity.this);
    }

    private void initView() {
        // The fragment is created once per activity instance, but its arguments are rebuilt from
        // the intent each time initView runs.
        if (secondClassificationFragment == null) {
            secondClassificationFragment = new SecondClassificationFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("typeName",getIntent().getStringExtra("typeName"));
        bundle.putInt("type",getIntent().getIntExtra("type",1));
        secondClassificationFragment.setArguments(bundle);
        Tapplication.utils.hideFragment1(SecondClassificationActivity.this, R.id.device_imformation,
                secondClassificationFragment);
    }


    @Override
    public void onClick(View v) {

        // back_img goes through onBackPressed, while delect_img finishes the activity directly.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.delect_img:
                finish();
                break;
            default:
                break;
        }
    }

}
