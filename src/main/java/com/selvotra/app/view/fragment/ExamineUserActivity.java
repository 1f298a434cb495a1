/*
 * Loads one member's profile and lets the viewer follow or unfollow them. onCreate reads the
 * extras, wires the header and tabs, shows the first tab and asks the presenter for the profile.
 * The reply callbacks post the raw JSON to mHandler, which checks retCode, stores the MemberInfo
 * and redraws the header through showMemberInfo. A follow tap sends requestFans, and its reply
 * flips the cached follow flag and count locally rather than reloading the profile. Tabs are
 * fragments kept in tabs and tagged "tab0" to "tab2", so they can be found again after recreation.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MemberInfo;

import java.util.List;

/**
 * Another user's page, for the member id in the "lookUp" extra ("nickName" is the title until
 * the profile arrives): header with avatar, background, title, fans and follows counts and a
 * follow button, and the user's favourite / cooked / created tabs.
 */
public class ExamineUserActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Message codes telling mHandler which request a reply belongs to.
     */
    private static final int OTHERS_INFO = 1;
    private static final int FANS = 2;

    private long userId;
    /**
     * Last profile received; it stays null until an OTHERS_INFO reply holds exactly one member.
     */
    private MemberInfo memberInfo;
    private TextView title;
    private ImageView imgBg;
    private ImageView usercenterImage;
    private TextView usercenterUsername;
    private TextView profession;
    private TextView usercenterFansCount;
    private TextView usercenterBeFansCount;
    private TextView follow;
    /**
     * Favourite, cooked and created tabs, created on first use.
     */
    private BaseUserCenterFragment[] tabs = new BaseUserCenterFragment[3];

    /**
     * The handler is created with the activity on the main thread, so replies posted from the
     * callbacks are parsed and drawn on that thread. A reply whose retCode is not 1 only shows its
     * retMsg and leaves the page unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is an org.json object; its text is parsed again with fastjson to use its
            // typed getters.
            JSONObject response = JSON.parseObject(msg.obj.toString());
            if (response.getInteger("retCode") != 1) {
                Tapplication.showErrorToast(response.getString("retMsg"));
                return;
            }
            switch (msg.what) {
                case OTHERS_INFO: {
                    JSONArray objArray = response.getJSONArray("retObj");
                    List<MemberInfo> memberInfoList = FastJsonUtil.getObjects(objArray.toJSONString(), MemberInfo.class);
                    // A null, empty or multi-member list leaves the header as it was.
                    if (memberInfoList != null && memberInfoList.size() == 1) {
                        memberInfo = memberInfoList.get(0);
                        showMemberInfo();
                    }
                }
                break;
                case FANS:
                    // The reply toggles the follow; the fans count follows it.
                    memberInfo.setFollow(!memberInfo.isFollow());
                    // Example: with 10 fans and not yet followed, a reply sets the flag to true
                    // and the count to 11; a second reply brings both back.
                    memberInfo.setFans(memberInfo.getFans() + (memberInfo.isFollow() ? 1 : -1));
                    showMemberInfo();
                    Tapplication.showErrorToast(memberInfo.isFollow() ? "关注成功" : "取消成功");
                    break;
            }
        }
    };

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        // This screen provides no remote presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_user);
        // Defaults to -1 when the extra is missing; the value is used as it is for the profile
        // request, the tabs and the fans lists.
        userId = getIntent().getLongExtra("lookUp", -1);
        ((ImageView) findViewById(R.id.back_img)).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("nickName"));
        imgBg = (ImageView) findViewById(R.id.img_bg);
        usercenterImage = (ImageView) findViewById(R.id.usercenter_image);
        usercenterUsername = (TextView) findViewById(R.id.usercenter_username);
        profession = (TextView) findViewById(R.id.profession);
        usercenterFansCount = (TextView) findViewById(R.id.usercenter_fans_count);
        usercenterBeFansCount = (TextView) findViewById(R.id.usercenter_befans_count);
        follow = (TextView) findViewById(R.id.examine_user_follow);
        follow.setOnClickListener(this);
        findViewById(R.id.usercenter_fans).setOnClickListener(this);
        findViewById(R.id.usercenter_befans).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.tab_group)).setOnCheckedChangeListener(this);
        // After recreation the fragment manager has already restored the tabs, so they are looked
        // up by tag. Without this, showTab would add a second copy of the first tab.
        for (int i = 0; savedInstanceState != null && i < tabs.length; i++) {
            tabs[i] = (BaseUserCenterFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        showTab(0);
        // Sent on every creation, including recreation; until the reply arrives, only the nickName
        // title is filled in.
        userCentrePresenter.requsetOthersImformationInfoV3(userId, getMemberId());
    }

    private void showMemberInfo() {
        // Images are loaded only for non-empty URLs, so an empty one keeps what the layout shows;
        // the avatar uses the thumbnail URL that Utils builds with 310.
        if (!TextUtils.isEmpty(memberInfo.getImage())) {
            Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(memberInfo.getImage(), 310), usercenterImage);
        }
        if (!TextUtils.isEmpty(memberInfo.getBackground())) {
            Tapplication.mAsyncBitmapLoader.getImageLoad(memberInfo.getBackground(), imgBg);
        }
        title.setText(memberInfo.getNickname());
        usercenterUsername.setText(memberInfo.getNickname());
        profession.setText(memberInfo.getPostion());
        // Counts are joined to an empty string so that setText gets text and not an int, which it
        // would take as a resource id.
        usercenterFansCount.setText("" + memberInfo.getFans());
        usercenterBeFansCount.setText("" + memberInfo.getFoollows());
        follow.setText(memberInfo.isFollow() ? "已关注" : "关注");
        follow.setBackgroundResource(memberInfo.isFollow() ? R.drawable.new_ic_follow_selected : R.drawable.ic_btn_fill);
        // The follow button is made visible only here, once a profile is known.
        follow.setVisibility(View.VISIBLE);
    }

    /**
     * Shows tab index (0 favourite, 1 cooked, 2 created) and hides the others.
     */
    private void showTab(int index) {
        // Each call walks all three slots. Other tabs are hidden, and the chosen one is shown, or
        // on first use it is created with the viewed user's id and self false and added under the
        // tag "tab" plus its index. Example: the first showTab(1) hides tab0, adds a cooked
        // fragment tagged "tab1" and skips the still-empty tab2.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i != index) {
                if (tabs[i] != null) {
                    transaction.hide(tabs[i]);
                }
            } else if (tabs[i] != null) {
                transaction.show(tabs[i]);
            } else {
                tabs[i] = i == 0 ? new ExamineUserFavoriteFragment()
                        : i == 1 ? new ExamineUserCookedFragment() : new ExamineUserCreateFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("userId", userId);
                bundle.putBoolean("self", false);
                tabs[i].setArguments(bundle);
                transaction.add(R.id.examine_user_fragment, tabs[i], "tab" + i);
            }
        }
        // Lets a tab switch commit even after the state was saved; such a change may be lost if
        // the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to tab indexes 0, 1 and 2; any other id changes nothing.
        switch (checkedId) {
            case R.id.fav_btn:
                showTab(0);
                break;
            case R.id.maked_btn:
                showTab(1);
                break;
            case R.id.create_btn:
                showTab(2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.usercenter_fans:
                // Both lists open for the viewed user, not the viewer.
                intent.putExtra("userId", userId);
                intent.setClass(this, UserCenterFansActivity.class);
                startActivity(intent);
                break;
            case R.id.usercenter_befans:
                intent.putExtra("userId", userId);
                intent.setClass(this, UserCenterBeFansActivity.class);
                startActivity(intent);
                break;
            case R.id.examine_user_follow:
                // Requests are only sent for a signed-in member.
                if (getMemberId() <= 0) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else if (Utils.isNetworkAvailable(this)) {
                    // The button is not updated here; the header changes only when the FANS reply
                    // comes back through mHandler.
                    userCentrePresenter.requestFans(userId, getMemberId());
                } else {
                    Tapplication.showErrorToast("网络不可用,请检查网络连接..");
                }
                break;
        }
    }

    @Override
    public void othersImformationInfoV3(org.json.JSONObject resp) {
        // The raw reply object is handed to mHandler as msg.obj.
        mHandler.obtainMessage(OTHERS_INFO, resp).sendToTarget();
    }

    @Override
    public void fansView(org.json.JSONObject respMsg) {
        mHandler.obtainMessage(FANS, respMsg).sendToTarget();
    }
}
