/*
 * Sends three firmware-related requests for a member and device uuid: an upgrade check, an upgrade
 * start and a device burn-status query. Each one is an asynchronous form POST. Every public Impl
 * method forwards to a private method, which builds its parameters and posts only when the uuid is
 * non-blank. A non-null JSON success body is handed to the matching presenter callback. Failures
 * reach only the library's default handling, so on error the presenter gets no call at all.
 */
package com.selvotra.app.model;

import com.selvotra.app.Interface.IUpgradeFirmwarePresenter;
import com.selvotra.app.Interface.IUpgradeFirmwareProcess;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpgradeFirmwareProcess implements IUpgradeFirmwareProcess  {

	/**
	 * Receives each successful response later, on the HTTP library's callback, not during the
	 * calling method.
	 */
	private IUpgradeFirmwarePresenter mIUpgradeFirmwarePresenter;
	private boolean LogShow = true;
	
	public UpgradeFirmwareProcess(IUpgradeFirmwarePresenter iUpgradeFirmwarePresenter) {
		this.mIUpgradeFirmwarePresenter = iUpgradeFirmwarePresenter;
	}

	@Override
	public void checkFirmwareUpgradeImpl(int memberId, String uuid, boolean publish) {
		checkFirmwareUpgrade(memberId, uuid, publish);
	}

	@Override
	public void StartFirmwareUpgradeImpl(int memberId, String uuid, String key) {
		StartFirmwareUpgrade(memberId, uuid, key);
	}

	@Override
	public void checkDeviceStatusImpl(int memberId, String uuid) {
		checkDeviceStatus(memberId, uuid);
	}

	/****
	 * 检测升级信息
	 */
	private void checkFirmwareUpgrade(int memberId, String uuid, boolean publish) {
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("uuid", uuid);
		// Sent as a Boolean so the parameter carries true or false.
		params.put("publish", Boolean.valueOf(publish));
		// A null, empty or whitespace-only uuid means no request and no presenter callback.
		if (uuid != null && !"".equals(uuid.trim())) {
			// 监听返回数据类
			JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					XLog.d("检测升级信息==>" + response);
					if (response != null) {
						// A null body is not forwarded, so the presenter only ever sees real JSON
						// objects.
						mIUpgradeFirmwarePresenter.requestCheckFirmwareUpgradeImpl(response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}

			};
			// Returns at once; the result arrives later through the handler above.
			AsyncHttpUtil.post(Tapplication.burnUpdgradeCheckUrl, params, asynchandler);
		}
	}

	/*****
	 * 启动固件升级
	 */
	private void StartFirmwareUpgrade(int memberId, String uuid, String key) {
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("uuid", uuid);
		params.put("key", key);
		// Same blank-uuid rule as the upgrade check: no request and no callback.
		if (uuid != null && !"".equals(uuid.trim())) {
			// 监听返回数据类
			JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					XLog.d("升级的返回值==>" + response);
					if (response != null) {
						// Hands the upgrade-start reply to the presenter only when the body is
						// non-null.
						mIUpgradeFirmwarePresenter.requestStartFirmwareUpgradeImpl(response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}

			};
			// Posted to burnUpgradeUrl with memberId, uuid and key.
			AsyncHttpUtil.post(Tapplication.burnUpgradeUrl, params, asynchandler);
		}
	}

	/****
	 * 烧录的状态
	 */
	private void checkDeviceStatus(int memberId, String uuid) {
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("uuid", uuid);
		// A blank uuid skips the status query entirely.
		if (uuid != null && !"".equals(uuid.trim())) {
			// 监听返回数据类
			JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					XLog.d("烧录状态==>" + response);
					if (response != null) {
						mIUpgradeFirmwarePresenter.requestCheckDeviceStatusImpl(response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}

			};
			// Posted to deviceDynamicStateUrl; each call sends one fresh query, with no polling
			// here.
			AsyncHttpUtil.post(Tapplication.deviceDynamicStateUrl, params, asynchandler);
		}
	}
}
