/*
 * Shows the logged-out account screen: it inflates the account layout, fills and then hides the
 * title bar, and labels the main button as login. A tap on that button starts LoginActivity.
 * Resume and pause report page start and end to Umeng analytics under a name built from the host
 * activity's toString.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.umeng.analytics.MobclickAgent;

public class DynamicLoginFragment extends BaseFragment implements View.OnClickListener{

    private Button btn_login_account;
    private SharedPreferences sp;
    private TextView titlebar;
    private ImageView back_img,more_img;
    private RelativeLayout titlebar_Layout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_account,null);
        sp=getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        init(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built the same way as the name passed to onPageEnd in onPause, so the start and end
        // calls name the same page.
        MobclickAgent.onPageStart("登录页面：" + getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面：" + getActivity());
    }

    private void init(View view){
        titlebar_Layout = (RelativeLayout)view.findViewById(R.id.titlebar_layout);
        back_img = (ImageView)view.findViewById(R.id.back_img);
        titlebar = (TextView)view.findViewById(R.id.title);
        titlebar.setText("我的账户");
        more_img = (ImageView)view.findViewById(R.id.more_img);
        more_img.setVisibility(View.VISIBLE);
        more_img.setImageResource(R.drawable.ic_setting);
        btn_login_account = (Button)view.findViewById(R.id.btn_login_account);
        btn_login_account.setText("登录");

        more_img.setOnClickListener(this);
        btn_login_account.setOnClickListener(this);

        // Hidden after the title, the settings icon and its listener are set up, so none of them
        // shows on this screen.
        titlebar_Layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled; a tap on the settings icon reaches this switch and
        // matches no case.
        switch(v.getId()){
            case R.id.btn_login_account:
                Intent intent = new Intent();
                intent.setClass(getActivity(),LoginActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
