/*
 * Sends a report request through ReportProcess and returns its JSON result to the report view. The
 * process receives this presenter in the constructor, which is how the result comes back through
 * getReport.
 */
package com.selvotra.app.Master;

import com.selvotra.app.Interface.IReportPresenter;
import com.selvotra.app.Interface.IReportView;
import com.selvotra.app.model.ReportProcess;

import org.json.JSONObject;

public class ReportPresenter implements IReportPresenter {

	private IReportView mIReportView;
	private ReportProcess mReportProcess;
	
	public ReportPresenter(IReportView reportView) {
		this.mIReportView = reportView;
		this.mReportProcess = new ReportProcess(this);
	}
	
	/**
	 * 发送举报请求
	 * @param id
	 * @param memberId
	 * @param content
	 * @param type
	 */
	public void RequestReport(long id, long memberId,String content,String type) {
		// All four values pass through in the same order, and type is passed as a String.
		mReportProcess.RequestReportImpl(id, memberId, content, type);
	}
	
	/**
	 * 提交举报回调方法
	 */
	@Override
	public void getReport(JSONObject response){
		mIReportView.getReportView(response);
	}

}
