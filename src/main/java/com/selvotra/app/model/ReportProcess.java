/*
 * Sends a report as four form fields through the shared async HTTP helper, and answers the
 * presenter from the handler's callbacks.
 */
package com.selvotra.app.model;

import com.selvotra.app.Interface.IReportPresenter;
import com.selvotra.app.Interface.IReportpProcess;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Posts a report to Tapplication.reportUrl and passes the JSON reply, or an error status's reply
 * body, to the presenter.
 */
public class ReportProcess implements IReportpProcess {
	private IReportPresenter mIReportPresenter;
	private boolean LogShow = true;

	public ReportProcess(IReportPresenter mIReportPresenter) {
		this.mIReportPresenter = mIReportPresenter;
	}

	@Override
	public void RequestReportImpl(long id, long memberId, String content, String type) {
		// The interface entry only delegates, so the request is built in one place.
		RequestReport(id, memberId, content, type);

	}

	private void RequestReport(long id, long memberId, String content, String type) {

		// The id, member id, content and type are sent as form fields exactly as given.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("memberId", memberId);
		params.put("content", content);
		params.put("type", type);

		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// An error status's reply body goes to the presenter too, so the screen shows its retMsg.
				mIReportPresenter.getReport(errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				XLog.d("获取菜谱列表==>" + response);
				// A successful reply with no body is not passed on, so the presenter hears nothing
				// in that case.
				if (response != null) {
					mIReportPresenter.getReport(response);
				}

			}

		};

		// The post is asynchronous: this returns at once, and the presenter is called later from
		// the handler.
		AsyncHttpUtil.post(Tapplication.reportUrl, params, asynchandler);

	}

}
