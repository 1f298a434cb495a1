/*
 * Fetches the list of recipe units by posting an empty-parameter request as soon as the object is
 * built. The JSON reply is re-parsed with fastjson. A retCode of 1 turns the retObj array into
 * UnitBean objects passed to the callback, while other codes show the server message and pass
 * null. An HTTP failure also yields null, but a parse exception or a null body produces no
 * callback.
 */
package com.selvotra.app.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.ICookBookUnitInterface;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UnitBean;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取菜谱单位
 */
public class CookBookUnitRequest {

	private Context context;// 界面上下文
	private ICookBookUnitInterface callBack;

	/**构造方法**/
	public CookBookUnitRequest(Context context, ICookBookUnitInterface callBack) {
		this.context = context;
		this.callBack = callBack;
		// Constructing the object sends the request, so callBack must be ready before the
		// constructor runs.
		startRequest();
	}

	/**组装数据*/
	private void startRequest() {

		// 创建参数
		RequestParams params = new RequestParams();

		// 监听返回数据类
		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// A null body gets no callback at all.
				if (response != null) {

					XLog.d("unit", "单位接口通了");
					try {
						// Re-parses the org.json object as fastjson to use its typed getters.
						com.alibaba.fastjson.JSONObject obj = JSON.parseObject(response.toString());

						// getInteger returns an Integer; a missing retCode unboxes null into a
						// NullPointerException, which the catch below swallows without calling
						// back.
						if (obj.getInteger("retCode") == 1) {

							JSONArray array = obj.getJSONArray("retObj");

							if (array != null) {
								// Converts retObj to a UnitBean list by serializing it again and
								// reading it back through FastJsonUtil.
								List<UnitBean> UnitList = FastJsonUtil.getObjects(array.toJSONString(), UnitBean.class);
								callBack.ICookBookUnitInterfaceOnSuccess(UnitList);
							} else {
								callBack.ICookBookUnitInterfaceOnSuccess(null);
							}

						} else {
							// Any code other than 1 shows the server's retMsg and reports null.
							Tapplication.showErrorToast(obj.getString("retMsg"));
							callBack.ICookBookUnitInterfaceOnSuccess(null);
						}
					} catch (Exception e) {
						// Parse or conversion errors are only printed, and the callback is not
						// called.
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// HTTP failure reports null, just as a server-side error does.
				callBack.ICookBookUnitInterfaceOnSuccess(null);
			}
		};
		// 发送请求
		AsyncHttpUtil.post(Tapplication.CookUnitUrl, params, asynchandler);
	}
}
