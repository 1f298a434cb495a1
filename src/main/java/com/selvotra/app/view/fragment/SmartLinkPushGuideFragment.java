/*
 * Shows step-by-step instructions for putting a device into pairing mode, choosing the text by
 * mode, and relays the SSID and password it holds to an OnNextListener when the guide layout is
 * tapped. Values arrive either through newInstance, which stores them in the argument Bundle that
 * onCreate reads back, or through setArguments(String, String, int), which writes the fields
 * directly. The instruction text is chosen only when the view is first inflated, so changing mode
 * later does not alter an existing view. A tap forwards the values without checking them.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.custommethod.FlashImageView;
import com.umeng.analytics.MobclickAgent;

public class SmartLinkPushGuideFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same constants.
     */
    private static final String SSID = "SSID";
    private static final String PWD = "PWD";
    private static final String MODE = "MODE";
    private View rootView;

    private LinearLayout smartlinkPushGuideLayout;
    private OnNextListener nextListener;
    private String ssid, pwd;
    /**
     * 表示X模式，V模式
     */
    private int mode;
    private TextView guideTipTextView;
    private FlashImageView small_btn;
    private Animation mAnimation;
    private TextView guidetip1_tv;
    private TextView guidetip2_tv;
    private TextView guidetip3_tv;
    private TextView guidetip4_tv;
    private ImageView arrow_iv = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smartlink_push_guide_layout:
                // With no listener registered, the tap is ignored.
                if (nextListener != null) {
                    nextListener.next(ssid, pwd);
                }
                break;
            default:
                break;
        }

    }


    public interface OnNextListener {
        void next(String ssid, String pwd);
    }

    public void registerNextListener(OnNextListener nextListener) {
        this.nextListener = nextListener;
    }

    /**
     * Values stored in the argument Bundle are restored by onCreate when the system recreates the
     * fragment, unlike fields set through setArguments(String, String, int).
     */
    public static SmartLinkPushGuideFragment newInstance(String ssid, String pwd, int mode) {
        SmartLinkPushGuideFragment fragment = new SmartLinkPushGuideFragment();
        Bundle args = new Bundle();
        args.putString(SSID, ssid);
        args.putString(PWD, pwd);
        args.putInt(MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overloads, rather than replaces, Fragment.setArguments(Bundle) and only writes fields. If
     * the fragment also has a Bundle, onCreate overwrites these values; called after onCreate,
     * they change what a tap forwards but not the text already shown.
     */
    public void setArguments(String ssid, String pwd, int mode) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.mode = mode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a Bundle, the fields keep what setArguments(String, String, int) set, or the
        // defaults null, null and 0.
        if (getArguments() != null) {
            ssid = getArguments().getString(SSID);
            pwd = getArguments().getString(PWD);
            mode = getArguments().getInt(MODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are looked up and the mode text applied only on first inflation; on reuse, the
        // kept view is detached from its previous parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_smart_link_push_guide, container, false);
            smartlinkPushGuideLayout = (LinearLayout) rootView.findViewById(R.id.smartlink_push_guide_layout);
            smartlinkPushGuideLayout.setOnClickListener(this);

            guideTipTextView = (TextView) rootView.findViewById(R.id.guidetip_tv);
            small_btn = (FlashImageView) rootView.findViewById(R.id.small_btn);
            mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_anim);


            guidetip1_tv = (TextView) rootView.findViewById(R.id.guidetip1_tv);
            guidetip2_tv = (TextView) rootView.findViewById(R.id.guidetip2_tv);
            guidetip3_tv = (TextView) rootView.findViewById(R.id.guidetip3_tv);
            guidetip4_tv = (TextView) rootView.findViewById(R.id.guidetip4_tv);
            // Only mode 1 gets this text; any other value, including the default 0, takes the else
            // branch.
            if (mode == 1) {//V模式
                guideTipTextView.setVisibility(View.INVISIBLE);
                guidetip1_tv.setText("请在开机状态下，2秒内快速\n按3次“暂停”键");
                guidetip2_tv.setText("直到指示灯左灯灭，右灯亮");
                guidetip3_tv.setText("点击下一步");
                // In mode 1 the fourth tip is removed from layout, while the third keeps the
                // visibility it has in the layout file.
                guidetip4_tv.setVisibility(View.GONE);

                // INVISIBLE hides small_btn but keeps its space in the layout.
                small_btn.setVisibility(View.INVISIBLE);
            } else {
                guideTipTextView.setVisibility(View.VISIBLE);
                guidetip1_tv.setText("请在开机状态下，同时长按\n“暂停”与“电源”键5秒");
                guidetip2_tv.setText("直到听到“滴”一声(3秒)");
                guidetip3_tv.setText("并且左指示灯快速闪烁");
                // In this branch the third tip is forced visible, and the fourth tip and its text
                // are left as the layout defines them.
                guidetip3_tv.setVisibility(View.VISIBLE);

                small_btn.setVisibility(View.VISIBLE);
            }
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name includes the activity's toString, and onPause ends the page with the same
        // string.
        MobclickAgent.onPageStart("Smartlink推送操作页面："+getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Smartlink推送操作页面："+getActivity());
    }
}
