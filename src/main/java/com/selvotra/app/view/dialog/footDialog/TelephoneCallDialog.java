/*
 * Asks before placing a call; the title shown in the dialog is also the number that confirm dials.
 * Texts come from a Bundle in the constructor and can be replaced later with setBundle, which
 * rereads the Bundle and refreshes the texts. Both buttons clear Tapplication.isDlgShowing and
 * dismiss the dialog, and only confirm starts the call.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;

/**
 * 拨打电话前自定义提示对话框
 * 
 */
public class TelephoneCallDialog extends Dialog {
	private View telephoneCallDialogView;
	private Context context;
	private TextView confirmTitle;
	private Button cancel;
	private Button confirm;
	private String title;
	private String cancelStr;
	private String okStr;
	/**
	 * Must be non-null, because initDate calls its getters directly.
	 */
	private Bundle bundle;

	public TelephoneCallDialog(Context context, int themeResId , Bundle bun) {
		super(context, themeResId);
		telephoneCallDialogView = LayoutInflater.from(context).inflate(R.layout.confirm_telephone_call_dialog, null);
		this.bundle =bun;
		this.context=context; 
		initDate();
		initView();
		initLister();
		// The views must be found before initLister and doTherThing run, because both of them use
		// those views.
		doTherThing();	
		super.setContentView(telephoneCallDialogView);

	}

	private void doTherThing() {
		cancel.setText(cancelStr);
		confirm.setText(okStr);
		confirmTitle.setText(title);
	}

	private void initDate() {
		title = bundle.getString("title");
		cancelStr = bundle.getString("cancelStr");
		okStr = bundle.getString("okStr");
		// Logs the labels that were read; null means the Bundle lacked the key.
		XLog.i("tel_dialog", "cancelStr-->"+cancelStr);
		XLog.i("tel_dialog", "okStr-->"+okStr);
	}

	private void initView() {
		 cancel = (Button) telephoneCallDialogView.findViewById(R.id.btn_no);
		 confirm = (Button) telephoneCallDialogView.findViewById(R.id.btn_yes);
		confirmTitle = (TextView) telephoneCallDialogView.findViewById(R.id.confirm_title);
	}

	private void initLister() {
		cancel.setOnClickListener(new View.OnClickListener() {
		    
			@Override
			public void onClick(View view) {
				Tapplication.isDlgShowing = false;
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tapplication.isDlgShowing = false;
				Intent intent = new Intent();  
			    // ACTION_CALL places the call directly instead of opening the dialer, and it needs
			    // the CALL_PHONE permission.
			    intent.setAction(Intent.ACTION_CALL);  
			    // The title view is read at click time, so a title changed by setBundle becomes
			    // the number dialed; for example, the title 555-0100 gives "tel:555-0100".
			    intent.setData(Uri.parse("tel:" + confirmTitle.getText().toString()));  
			    context.startActivity(intent);
				dismiss();
			}
		});
	}

	/**
	 * Leaves the listeners as they are and changes only the texts.
	 */
	public void setBundle(Bundle bun) {
		this.bundle = bun;
	    initDate();
		doTherThing();
		
	}

	
}
