/*
 * Runs the settings screen, which offers about-us, feedback and logout. onCreate asks
 * RemotePresenter for device states, and the getDeviceOnlineState callback posts the reply to
 * mHandler. The handler passes the reply to parseJson, which stores one device's workStatus,
 * onlineStatus and cookStatus in fields. The logout tap reads those fields, plus
 * Tapplication.diffViewState, and refuses with a toast while a device is busy or upgrading.
 * Otherwise it unbinds the push alias, starts alias removal, logs out, clears the preferences,
 * resets app state, broadcasts "bind_sucess" and closes. Until the reply arrives all three fields
 * are 0, so only diffViewState can block logout.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.message.RemoveAliasTask;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterSettingsActivity extends BaseUserCenterActivity
        implements View.OnClickListener {
    private ImageView back_img;
    private SharedPreferences sp;
    private TextView titlebar;
    private ImageView more_img;
    private RelativeLayout usercenterSettingsAboutus, usercenterSettingsFeedback;
    private Button usercenterSettingsExit;
    /**
     * All three status fields start at 0, a value that passes every logout check.
     */
    private int workStatus=0;
    private RemotePresenter mRemotePresenter;
    private int onlineStatus,cookStatus;
    
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_settings);
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("设置");
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        usercenterSettingsAboutus = (RelativeLayout) findViewById(R.id.usercenter_settings_aboutus);
        usercenterSettingsFeedback = (RelativeLayout) findViewById(R.id.usercenter_settings_feedback);
        usercenterSettingsExit = (Button) findViewById(R.id.usercenter_settings_exit);
        back_img.setOnClickListener(this);
        usercenterSettingsAboutus.setOnClickListener(this);
        usercenterSettingsFeedback.setOnClickListener(this);
        usercenterSettingsExit.setOnClickListener(this);
        // The exit button appears only when the application holds a positive member id; at 0 or
        // below it is removed from the layout.
        if (Tapplication.getMemberId() > 0) {
            usercenterSettingsExit.setVisibility(View.VISIBLE);
        } else {
            usercenterSettingsExit.setVisibility(View.GONE);
        }
        
        mRemotePresenter = new RemotePresenter(this,this);
        mRemotePresenter.requestDeviceOnlineStatus();
        
        // Result code 0 equals Activity.RESULT_CANCELED, and a caller that started this screen for
        // a result receives it unless it is changed later.
        setResult(0);
    }
    
    /**
     * The handler is created while the activity is being built, so it binds to that thread's
     * looper. parseJson therefore runs on the thread where onClick reads the fields.
     */
    Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		parseJson(msg.obj);
    	}
    };
    
    /**
     * Only retCode 1 is used. Each device overwrites the three fields until one that blocks
     * logout is found, and that device's values are kept. For example, with a busy first device
     * and an idle second one, the fields stay busy.
     */
    private void parseJson(Object obj) {
		try {
			// A missing retCode or retObj key, or a retObj that is not an array, throws
			// JSONException. The exception is caught below and leaves the fields as they were.
			JSONObject object = new JSONObject(obj.toString());
			int  retCode = object.getInt("retCode");
			if(retCode == 1){
				Object o = object.get("retObj");
				// An empty retObj string skips the loop, so the values from any earlier reply
				// remain.
				if(o!=null&&o.toString().length()>0){
					JSONArray buyDevice = object.getJSONArray("retObj");
					for (int i = 0; i < buyDevice.length(); i++) {
						JSONObject device = buyDevice.getJSONObject(i);
						workStatus = device.getInt("workStatus");
						onlineStatus = device.getInt("onlineStatus");
						cookStatus = device.getInt("cookStatus");
						if (onlineStatus == 2 || onlineStatus == 3 || cookStatus == 2 || workStatus == 1
								|| workStatus == 4 || workStatus == 5) {
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.usercenter_settings_feedback:
                intent.setClass(this, UserCenterSettingsFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.usercenter_settings_aboutus:
                intent.setClass(this, UserCenterSettingsAboutusActivity.class);
                startActivity(intent);
                break;
            case R.id.usercenter_settings_exit:
            	String username = Tapplication.getNewName();
            	boolean diffViewState  = Tapplication.diffViewState;
            	// The busy condition uses the same values as the break in parseJson, except that
            	// workStatus 4 and 5 are handled next with an upgrade message. Any one match ends
            	// the click without logging out.
            	if ((onlineStatus == 2 || onlineStatus == 3)  || cookStatus == 2 ||(workStatus == 1) || diffViewState) {
					Toast.makeText(this, "有设备正在忙碌中，不能账户注销", Toast.LENGTH_SHORT).show();
					return;
				}
            	if(workStatus == 4 || workStatus == 5){
            		Tapplication.showErrorToast("有设备正在升级中，不能账户注销");
            		return;
            	}
            	unBindAlias();
            	// The task runs asynchronously through execute. It receives the username read at
            	// the start of this branch together with the "USERNAME" type string.
            	new RemoveAliasTask(this, username, "USERNAME").execute(new Void[] {});
                // logout reads the ticket from the preferences, so it runs before they are cleared.
                userCentrePresenter.logout();
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                // commit writes synchronously, so the preferences are empty before the broadcast
                // goes out.
                editor.commit();
                // Resets the remembered password and sets navTag to 1. Receivers must register for
                // the action string exactly as spelled, "bind_sucess".
                Tapplication.setLastPassword("");
                Tapplication.navTag = 1;
                intent = new Intent();
                intent.setAction("bind_sucess");
                this.sendBroadcast(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 通知消息注销前域某个用户注销
     */
    private void unBindAlias(){
    	// A null or empty name skips unbinding. Otherwise the name is passed to the push SDK with
    	// the flag set to true.
    	String  targetId = Tapplication.getNewName();
    	if (targetId != null && targetId.length() > 0) {
			PushManager.getInstance().unBindAlias(this, targetId,true);
		}
    }
    /**
     * Back simply finishes the screen, whether it comes from the hardware key or from back_img.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    
	/**
	 * This and the other empty overrides ignore their callbacks; among the presenter callbacks
	 * here, only getDeviceOnlineState does any work.
	 */
	@Override
	public void getHttpCookbookListDataView(JSONObject object) {
		
	}

	@Override
	public void getHttpCookbookList() {
		
	}
	
	@Override
	public void unbind(JSONObject object) {

	}

	@Override
	public void rename(JSONObject object) {
		
	}

	@Override
	public void getDeviceInfoListView(JSONObject object) {
		
	}

	@Override
	public void getDeviceOnlineState(JSONObject object) {
		// what 0 is never checked. The JSON travels as the message object so that mHandler can
		// pass it straight to parseJson.
		mHandler.obtainMessage(0, object).sendToTarget();
	}

	@Override
	public void setLocalStateView(JSONObject object) {
		
	}

	@Override
	public void getImage(byte[] bytes) {
		
	}

	@Override
	public void getMakeFood(JSONObject f) {
		
	}

	@Override
	public void stop(JSONObject object) {
		
	}

	@Override
	public void getHttpTimeOutView(JSONObject object) {
		
	}

	@Override
	public void onTrust(int battery) {
		
	}

	@Override
	public void showLocalDevices(List<DeviceSimpleState> result) {}

	@Override
	public void getUploadMenuJsonDataView(JSONObject object) {
		
	}
}
