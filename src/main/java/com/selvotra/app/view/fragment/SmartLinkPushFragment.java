/*
 * Collects the Wi-Fi network name and password for a SmartLink push and hands both to a registered
 * OnNextListener when the push layout is tapped. Each time the view is created, the SSID field is
 * filled from Tapplication. As the user types, the password field strips CJK ideographs, and a "no
 * password" checkbox (wifiState_rt) locks the field. Typing a password or checking that box
 * switches the push button to the filled background, and undoing it reverts it. onClick always
 * validates the SSID but validates the password only when the box is unchecked, then hides the
 * keyboard and calls next.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Master.SmartLinkPresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartLinkPushFragment extends BaseUserCenterFragment implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

    private View rootView;


    /**
     * Set by registerNextListener; while it is null, a valid tap only hides the keyboard and
     * nothing is forwarded.
     */
    private OnNextListener nextListener;


    /**
     * ssid and pwd are captured from the fields only when the push layout is tapped; getWifi uses
     * its own local ssid.
     */
    private String ssid;
    private EditText wifi_et;
    private EditText wifiPasd_et;
    private String pwd;
    private CheckBox wifiState_rt;
    private LinearLayout smartlinkSsidLayout;
    private LinearLayout smartlinkPwdLayout;
    private TextView smartlinkPushNext;
    private ImageView smartlinkPushRefresh;
    private LinearLayout smartlinkPushLayout;
    private boolean isconncting = true;
    private SmartLinkPresenter smartLinkPresenter;
    private CheckBox cb_show_pswd;


    /**
     * Receives the SSID text and the raw password text, which can be empty when the no-password
     * box is checked.
     */
    public interface OnNextListener {
        void next(String ssid, String pwd);
    }

    public void registerNextListener(OnNextListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Builds a new presenter on each call, bound to the current activity and this fragment.
        return new UserCentrePresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept across onCreateView calls. On reuse it is detached from its
        // old parent first, because a View that still has a parent cannot be added to another
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_smart_link_push, container, false);
            init(rootView);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        // 获取当前网络的ssid
        getWifi();
        return rootView;
    }

    /**
     * Must run once per inflated view before getWifi, which writes into wifi_et.
     */
    private void init(View view) {
        wifi_et = (EditText) view.findViewById(R.id.wifi_et);
        wifiPasd_et = (EditText) view.findViewById(R.id.wifiPasd_et);
        wifiState_rt = (CheckBox) view.findViewById(R.id.wifiState_rt);

        smartlinkSsidLayout = (LinearLayout) view.findViewById(R.id.smartlink_ssid_layout);
        smartlinkPwdLayout = (LinearLayout) view.findViewById(R.id.smartlink_pwd_layout);
        smartlinkPushNext = (TextView) view.findViewById(R.id.smartlink_push_next);
        smartlinkPushRefresh = (ImageView) view.findViewById(R.id.smartlink_push_refresh);
        smartlinkPushLayout = (LinearLayout) view.findViewById(R.id.smartlink_push_layout);
        smartlinkPushLayout.setOnClickListener(this);
        wifiState_rt.setOnCheckedChangeListener(this);


        wifiPasd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty password fills the button and disables the no-password box, so
                // that box can only be checked while the field is empty; clearing the field
                // re-enables it.
                if (s.length() > 0) {
                    smartlinkPushLayout
                            .setBackgroundResource(R.drawable.ic_btn_fill);
                    wifiState_rt.setEnabled(false);
                } else {
                    smartlinkPushLayout
                            .setBackgroundResource(R.drawable.ic_btn_shallow);
                    wifiState_rt.setEnabled(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 去除密码中的中文字符，并将光标设置到尾部
                if (s != null) {
                    XLog.i("zmm_test", "密码输入框中密码---->");
                    // The range is the CJK Unified Ideographs block U+4E00..U+9FA5; for example,
                    // "ab中c" becomes "abc" with the cursor at 3.
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                    Matcher m = p.matcher(s);
                    if(m.find()){
                        // The watcher is detached around setText, because setText would otherwise
                        // fire afterTextChanged again from inside this callback; it is re-attached
                        // afterwards.
                        wifiPasd_et.removeTextChangedListener(this);
                        String afterRemoveChineseWord = m.replaceAll("");
                        wifiPasd_et.setText(afterRemoveChineseWord);
                        if(afterRemoveChineseWord.length() == 0){
                            wifiPasd_et.setSelection(0);
                        }
                        wifiPasd_et.setSelection(afterRemoveChineseWord.length());
                        wifiPasd_et.addTextChangedListener(this);
                    }
                }
            }
        });

        cb_show_pswd = (CheckBox) view.findViewById(R.id.cb_show_pswd);
        cb_show_pswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // 选择状态 显示明文--设置为可见的密码
                if (!wifiState_rt.isChecked()){
                if (isChecked) {
                    wifiPasd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 未选择状态 隐藏密码
                    wifiPasd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                wifiPasd_et.setSelection(wifiPasd_et.getText().toString().length());
            }}
        });

    }


    /**
     * A null or whitespace-only SSID shows an error toast and leaves the field as it was.
     */
    private void getWifi() {
        String ssid = Tapplication.getSSid(getActivity());
        if (ssid == null || "".equals(ssid.trim())) {
            Tapplication.showErrorToast(getResources().getString(R.string.open_and_connect_wifi_network));
            return;
        } else {
            wifi_et.setText(Tapplication.getSSid());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smartlink_push_layout:
                    ssid = wifi_et.getText().toString();
                    pwd = wifiPasd_et.getText().toString();
                    // A blank or whitespace-only SSID stops the push with a toast, before the
                    // keyboard is touched.
                    if(ssid == null || "".equals(ssid.trim())){
                        Tapplication.showErrorToast("请选择网络");
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The box can only be checked while the password field is empty, and checking
                    // it disables the field, so pwd here is usually an empty string.
                    if(wifiState_rt.isChecked()){//是否不用设置密码
                        imm.hideSoftInputFromWindow(wifi_et.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(wifiPasd_et.getWindowToken(), 0);
                        if (null != nextListener) {
                            nextListener.next(ssid,pwd);
                        }
                    }else {
                        // When the box is unchecked, a blank password returns silently, with no
                        // toast, and the keyboard stays up.
                        if(pwd == null || "".equals(pwd.trim())){
                            return;
                        }
                        imm.hideSoftInputFromWindow(wifi_et.getWindowToken(), 0); //强制隐藏键盘
                        imm.hideSoftInputFromWindow(wifiPasd_et.getWindowToken(), 0); //强制隐藏键盘
                        if (null != nextListener) {
                            nextListener.next(ssid,pwd);
                        }
                    }

                break;
        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the password watcher: checking the box fills the button and locks the password
        // field, and unchecking restores both.
        if (isChecked) {
            smartlinkPushLayout
                    .setBackgroundResource(R.drawable.ic_btn_fill);
            wifiPasd_et.setEnabled(false);
        } else {
            smartlinkPushLayout
                    .setBackgroundResource(R.drawable.ic_btn_shallow);
            wifiPasd_et.setEnabled(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name embeds the activity's toString, and onPageEnd builds the same string, so
        // start and end pair up for the same activity instance.
        MobclickAgent.onPageStart("Smartlink推送页面："+getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Smartlink推送页面："+getActivity());
    }
}
