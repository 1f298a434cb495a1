/*
 * Drives the remote-control screen. Button clicks read the spinners, the password field and the
 * Wi-Fi address, and pass numbered requests to RemotePresenter. The presenter reports back through
 * the IRemoteView methods. The two result callbacks only post messages to handler, so widgets
 * change on the thread that created the activity. The message code picks what changes: the log, a
 * spinner, the device-state text or the start button, or a new activity opens. Spinner contents
 * come as JSON strings in those messages, and onResume calls the presenter's sendDeviceState each
 * time the screen returns.
 */
package com.selvotra.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.mastercanter.RemotePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RemoteActivity 远程控制的界面
 * 
 */
public class RemoteActivity extends Activity implements IRemoteView, View.OnClickListener {

	private Spinner cmdType; // 命令类型
	private Spinner subItem; // 主
	private TextView dState;
	private TextView log;
	private TextView ssid;
	private EditText pswd;
	private EditText ipEdit;
	private EditText postEdit;
	private Button CookbookBtn;
	private Button StopBtn;
	private Button sendBtn;

	private Button startBtn;
	private Button localBtn;
	private Button statusBtn;
	private Button cookBtn;
	private Button sendBurnBtn;
	private Button statisBtn;
	private Button setupBtn;
	/**
	 * Value sent with the next start press; it flips after each press, so presses send true,
	 * false, true and so on.
	 */
	private boolean isconncting = true;

	private RemotePresenter Presenter;
	private WifiManager wm;

	/**
	 * Codes 1 to 7 are the SmartLink result types passed straight through by getSmartLinkDisState;
	 * codes 8 and 9 come from getControlState or the cook and statis buttons.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				startBtn.setText(R.string.stopLink);
				break;
			case 2:
				startBtn.setText(R.string.startLink);
				break;
			case 3:
				log.setText("");
				break;
			case 4:
				log.setText("" + log.getText() + msg.obj + "\n");
				break;
			case 5:
				fillCmdTypeSpinner(msg.obj);
				break;
			case 6:
				fillSubItemSpinner(msg.obj);
				break;
			case 7:
				showDeviceState(msg.obj);
				break;
			case 8:
				Intent it = new Intent(RemoteActivity.this, CookActivity.class);
				startActivity(it);
				break;
			case 9:
				// The status screen opens only while Wi-Fi is on, with the phone's dotted address
				// as the IP extra.
				if (wm.isWifiEnabled()) {
					Intent it1 = new Intent(RemoteActivity.this, StatusActivity.class);
					it1.putExtra("IP", wifiState());
					startActivity(it1);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote);
		wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		init(); // 初始化Views和values
		// Created after init so every view field is set before the presenter holds this activity.
		Presenter = new RemotePresenter(this, this);
	}

	/**
	 * 初始化显示界面
	 */
	private void init() {
		cmdType = (Spinner) findViewById(R.id.spinner_cmd_type);
		subItem = (Spinner) findViewById(R.id.spinner_sub_type);
		dState = (TextView) findViewById(R.id.DState);
		dState.setMovementMethod(ScrollingMovementMethod.getInstance());
		dState.setScrollbarFadingEnabled(false);
		ssid = (TextView) findViewById(R.id.ssid);
		ssid.setText(getSSid());
		log = (TextView) findViewById(R.id.Log);
		log.setMovementMethod(ScrollingMovementMethod.getInstance());
		log.setScrollbarFadingEnabled(false);
		pswd = (EditText) findViewById(R.id.pswd);
		ipEdit = (EditText) findViewById(R.id.serviceIP);
		ipEdit.setText(wifiState());
		postEdit = (EditText) findViewById(R.id.servicePost);
		CookbookBtn = (Button) findViewById(R.id.Cookbook);
		StopBtn = (Button) findViewById(R.id.StopBtn);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		startBtn = (Button) findViewById(R.id.start);
		localBtn = (Button) findViewById(R.id.local);
		statusBtn = (Button) findViewById(R.id.status);
		cookBtn = (Button) findViewById(R.id.cook);
		statisBtn = (Button) findViewById(R.id.statis);
		sendBurnBtn = (Button) findViewById(R.id.sendBurn);
		setupBtn = (Button) findViewById(R.id.setup);

		CookbookBtn.setOnClickListener(this);
		StopBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		localBtn.setOnClickListener(this);
		statusBtn.setOnClickListener(this);
		cookBtn.setOnClickListener(this);
		statisBtn.setOnClickListener(this);
		sendBurnBtn.setOnClickListener(this);
		setupBtn.setOnClickListener(this);
	}

	private String wifiState() {
		String connectIP = "";
		if (wm.isWifiEnabled()) {
			WifiInfo wifiinfo = wm.getConnectionInfo();
			int ip = wifiinfo.getIpAddress();
			connectIP = intToIp(ip);
		}
		return connectIP;
	}

	/**
	 * 填充命令类型
	 * 
	 * @param object
	 *            命令类型数据
	 */
	private void fillCmdTypeSpinner(Object object) {
		List<String> list = new ArrayList<String>();
		JSONObject listJson = null;
		try {
			// Expects {"retObj":[{"uuid":...},...]}; on a parse error the uuids read so far are
			// kept, so the spinner may get a partial or empty list.
			listJson = new JSONObject(object.toString());
			JSONArray retObj = listJson.getJSONArray("retObj");
			for (int i = 0; i < retObj.length(); i++) {
				JSONObject j = retObj.getJSONObject(i);
				String uuid = j.getString("uuid");
				list.add(uuid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list leaves no selection, so getSelectedItem returns null and the buttons that
		// need a command type do nothing.
		String[] strs = new String[list.size()];
		ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				list.toArray(strs));
		cmdType.setAdapter(adapter0);
	}

	/** 获取命令类型 */
	private String getCmdType() {
		// Callers check for a selection first, since with none String.valueOf gives the text
		// "null".
		return String.valueOf(cmdType.getSelectedItem());
	}

	/**
	 * 填充主
	 * 
	 * @param object
	 *            Json数据
	 */
	private void fillSubItemSpinner(Object object) {
		List<String> list = new ArrayList<String>();
		JSONObject listJson = null;
		try {
			// Same layout as in fillCmdTypeSpinner, but each entry's "id" is listed.
			listJson = new JSONObject(object.toString());
			JSONArray retObj = listJson.getJSONArray("retObj");
			for (int i = 0; i < retObj.length(); i++) {
				JSONObject j = retObj.getJSONObject(i);
				String id = j.getString("id");
				list.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String[] strs = new String[list.size()];
		ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				list.toArray(strs));
		subItem.setAdapter(adapter0);
	}

	/** 获取主 */
	private String getSubItem() {
		return String.valueOf(subItem.getSelectedItem());
	}

	/**
	 * 显示设备状态
	 * 
	 * @param object
	 *            Json数据
	 */
	private void showDeviceState(Object object) {
		try {
			JSONObject json = new JSONObject(object.toString());
			String retCode = json.getString("retCode");
			// Details show only for retCode "1" with at least one entry, taken from the first
			// device; "1" with an empty list keeps the old text, and any other code shows the
			// not-connected text.
			if ("1".equals(retCode)) {
				JSONArray retObj = json.getJSONArray("retObj");
				if (retObj.length() > 0) {
					JSONObject dev = retObj.getJSONObject(0);
					StringBuffer str = new StringBuffer();
					str.append("设备UUID:").append(dev.getString("uuid")).append("\n");
					// The ip field is a decimal string holding the address as one number, high
					// octet first, e.g. "3232235777" gives 192.168.1.1.
					str.append("设备IP:").append(longToIp(Long.valueOf(dev.getString("ip")))).append("\n");
					str.append("剩余时间:").append(dev.getLong("timeLeft")).append("\n");
					str.append("上线时间:").append(dev.get("connectDate").toString()).append("\n");
					str.append("锅温度:").append(dev.getInt("temperature")).append("\n");
					str.append("加热状态单位:").append(dev.getString("heatStatus")).append("\n");
					str.append("是否加热:").append(dev.getInt("heat")).append("\n");
					str.append("火力:").append(dev.getString("firepower")).append("\n");
					str.append("主辅料重量:").append(dev.getString("weightStatus")).append("\n");
					str.append("设备在线状态:").append(dev.getString("onlineStatus")).append("\n");
					str.append("设备烹饪状态:").append(dev.getString("workStatus")).append("\n");
					str.append("锅运动状态:").append(dev.getString("moveStatus")).append("\n");
					dState.setText(str.toString());
				}
			} else {
				dState.setText("设备未连接");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 将long型IP地址转换为普通IP地址 */
	private static String longToIp(long longIp) {
		// Expects 0 to 4294967295; the top octet is not masked, so larger values give a first part
		// above 255.
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf((longIp >>> 24)));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x000000FF)));
		return sb.toString();
	}

	/**
	 * 将int型IP地址转换为普通IP地址
	 * 
	 * @param i
	 *            int型
	 * @return 普通IP地址 x.x.x.x
	 */
	private String intToIp(int i) {
		StringBuilder builder = new StringBuilder();
		builder.append(i & 0xFF).append(".");
		builder.append((i >> 8) & 0xFF).append(".");
		builder.append((i >> 16) & 0xFF).append(".");
		builder.append((i >> 24) & 0xFF);
		return builder.toString();
	}

	/**
	 * 获取当前连接的网络SSID
	 * 
	 * @return 当前连接的SSID
	 */
	private String getSSid() {
		String ssid = "";
		if (null != wm) {
			WifiInfo wi = wm.getConnectionInfo();
			if (null != wi) {
				ssid = wi.getSSID();
				int len = ssid.length();
				// WifiInfo wraps a UTF-8 SSID in double quotes; the quotes are stripped only when
				// the string is longer than two chars, e.g. "Home" in quotes becomes Home.
				if (len > 2) {
					char first = ssid.charAt(0);
					char last = ssid.charAt(len - 1);
					if (first == '"' && last == '"') {
						ssid = ssid.substring(1, len - 1);
					}
				}
			}
		}
		return ssid;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this runs on first display too.
		Presenter.sendDeviceState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start: // SMART LINK 监听按钮
			// Both branches send the value before the flip, then invert it.
			if (isconncting) {
				Presenter.sendSmartlink(pswd.getText().toString().trim(), getSSid(), isconncting);
				isconncting = false;
			} else {
				Presenter.sendSmartlink(pswd.getText().toString().trim(), getSSid(), isconncting);
				isconncting = true;
			}
			break;
		case R.id.local: // 本控 按钮
			if (!"".equals(wifiState()) && !"0.0.0.0".equals(wifiState()) && cmdType.getSelectedItem() != null) {
				Presenter.sendControl(1, wifiState(), getCmdType());
			}
			break;
		case R.id.Cookbook: // 菜谱 按钮
			if (subItem.getSelectedItem() != null) {
				// Code 4 is the only one sending the sub item; codes 3, 5 and 6 send the command
				// type with an empty address.
				Presenter.sendControl(4, "", getSubItem());
			}
			break;
		case R.id.StopBtn: // 暂停 按钮
			if (cmdType.getSelectedItem() != null) {
				Presenter.sendControl(5, "", getCmdType());
			}
			break;
		case R.id.sendBtn: // 发送 按钮
			if (cmdType.getSelectedItem() != null) {
				Presenter.sendControl(6, "", getCmdType());
			}
			break;
		case R.id.status: // 状态 按钮
			if (!"".equals(wifiState()) && !"0.0.0.0".equals(wifiState()) && cmdType.getSelectedItem() != null) {
				Presenter.sendControl(2, wifiState(), getCmdType());
			}
			break;
		case R.id.sendBurn:
			if (cmdType.getSelectedItem() != null) {
				Presenter.sendControl(3, "", getCmdType());
			}
			break;
		case R.id.cook:
			// The cook and statis buttons go through handler with the same codes 8 and 9 that
			// getControlState posts.
			handler.sendEmptyMessage(8);
			break;
		case R.id.statis:
			handler.sendEmptyMessage(9);
			break;
		case R.id.setup:
			Intent intent = new Intent(this, SetupActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取SmartLink结果
	 * 
	 * @param type
	 *            结果类型
	 */
	@Override
	public void getSmartLinkDisState(int type, String msg) {
		// Types 1 to 3 post an empty message, 4 to 7 carry msg as the message object, and any
		// other type is dropped; each type is used as the handler code.
		switch (type) {
		case 1:
			handler.sendEmptyMessage(type);
			break;
		case 2:
			handler.sendEmptyMessage(type);
			break;
		case 3:
			handler.sendEmptyMessage(type);
			break;
		case 4:
			handler.obtainMessage(type, msg).sendToTarget();
			break;
		case 5:
			handler.obtainMessage(type, msg).sendToTarget();
			break;
		case 6:
			handler.obtainMessage(type, msg).sendToTarget();
			break;
		case 7:
			handler.obtainMessage(type, msg).sendToTarget();
			break;
		}
	}

	/**
	 * 获取控制命令结果
	 * 
	 * @param type
	 *            1：打开烹饪界面 2：打开状态界面
	 */
	@Override
	public void getControlState(int type) {
		// Result 1 maps to handler code 8 and 2 to code 9; other values are ignored.
		switch (type) {
		case 1:
			handler.sendEmptyMessage(8);
			break;
		case 2:
			handler.sendEmptyMessage(9);
			break;
		}
	}

	/**
	 * 获取Phone的IP
	 */
	@Override
	public String getPhoneIP() {
		return wifiState();
	}

}
