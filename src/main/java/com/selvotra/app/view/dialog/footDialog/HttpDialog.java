/*
 * Full-screen dialog that probes Tapplication.indexUrl every 20 seconds until the server answers
 * with a non-negative retCode, then closes itself. The constructor sizes the window, binds the
 * views and queues the first probe. Each handler tick posts one request and queues the next while
 * isOK is false. onStop cancels queued probes and onStart queues one again, guarded by hasMessages
 * so that two timers never run. A good reply clears Tapplication.isShowHttpDialog and
 * Tapplication.isHttpError and dismisses the dialog.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class HttpDialog extends Dialog {
	private Activity context;
	private LinearLayout	httpDialogLayout;
	private TextView mTitle,mContant;
	private int count=1;
	private String title,contant;
	/**
	 * Set only by a good reply; once it is true, no new tick is scheduled and onStart does not
	 * restart polling.
	 */
	private boolean isOK=false;
	
	// Polls the index endpoint every 20 seconds until it answers
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The request is asynchronous, so the isOK check below reflects earlier replies,
				// not this one.
				getIndexImpl();
				if (!isOK) {
					count++;
					handler.sendEmptyMessageDelayed(1, 20000);
				}
				break;
			}
		}
		
	};
	private View longinDialogView;

	public HttpDialog(Activity context, int themeResId,String tittle,String contant) {
		super(context, themeResId);
		longinDialogView = LayoutInflater.from(context).inflate(
				R.layout.http_dialog, null);

		Window win = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height lets the dialog fill the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
		
		// init needs only the inflated view; doTherThing must wait until context is assigned,
		// because it asks that activity's WindowManager for the screen size.
		init(longinDialogView);
		this.context=context;
		this.title=tittle;
		this.contant=contant;
		
		super.setContentView(longinDialogView);
		doTherThing();
	}

	private void init(View longinDialogView) {
		mTitle=(TextView) longinDialogView.findViewById(R.id.http_dialog_title);
		mContant=(TextView) longinDialogView.findViewById(R.id.http_dialog_contant);
		httpDialogLayout=(LinearLayout) longinDialogView.findViewById(R.id.http_dialog_layout);
	}

	private void doTherThing(){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;//屏幕高度
		// Example: a screen 1920 pixels tall gives a minimum layout height of 1280 pixels.
		httpDialogLayout.setMinimumHeight(height * 4 / 6);
		mTitle.setText(title);
		// Empty or null content keeps the text from the layout.
		if (StringUtils.isNotEmpty(contant)) {
			mContant.setText(contant);
		}
		handler.sendEmptyMessageDelayed(1, 1000*20);
	}
	
	public void getIndexImpl() {
		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A retCode of 0 or more counts as reachable; -1 or lower keeps polling, and so do
				// network failures, whose handler only calls super.
				if (JSON.parseObject(response.toString()).getInteger("retCode") > -1) {
					XLog.d("asdasd", "接口通了");
					isOK=true;
					Tapplication.isShowHttpDialog=false;
					Tapplication.isHttpError=false;
					// Skips dismissing a dialog that was already closed before the reply arrived.
					if (isShowing()) {
						dismiss();
					}
				}
			}
		};
		AsyncHttpUtil.post(Tapplication.indexUrl, null, asynchandler);
	}
	@Override
	protected void onStop() {
		Tapplication.isShowHttpDialog=false;
		// Dismissing the dialog also reaches onStop, which stops the timer here.
		handler.removeMessages(1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (!isOK && !handler.hasMessages(1)) {
			handler.sendEmptyMessageDelayed(1, 20000);
		}
	}
	
}
