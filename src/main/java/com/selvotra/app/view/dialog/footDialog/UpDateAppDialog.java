/*
 * Progress dialog for an app update. Callers push progress values and percentage text into it, and
 * taps on the update button go to the callback given at construction. The dialog never dismisses
 * itself, so the callback's owner decides what a tap does.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvotra.app.R;

public class UpDateAppDialog extends Dialog {

	private UpDateAppDialogInterface callBack;
	
	public interface UpDateAppDialogInterface {
		public void updateBtnCallBack();
	}
	
	private View longinDialogView;
	private TextView updateBtn;
	private ProgressBar mProgress;
	private TextView percent_tv;

	public UpDateAppDialog(Context context, int themeResId,UpDateAppDialogInterface callBack) {
		super(context, themeResId);
		longinDialogView = LayoutInflater.from(context).inflate(
				R.layout.softupdate_progress, null);
		
		updateBtn = (TextView)longinDialogView.findViewById(R.id.update_btn);
        mProgress = (ProgressBar)longinDialogView.findViewById(R.id.update_progress);  
        percent_tv = (TextView)longinDialogView.findViewById(R.id.percent_tv); 
		
		super.setContentView(longinDialogView);
		this.callBack = callBack;
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Calls the constructor parameter captured by the listener, so a null callBack
				// fails only when the button is tapped, not at construction.
				callBack.updateBtnCallBack();
			}
		});
    }

	public void setProgress(int progress){
		if (mProgress != null) {
			// ProgressBar clamps values outside 0..max, so for example 150 with a max of 100 shows
			// as full.
			mProgress.setProgress(progress);
			
		}
	}
	public void setProgressText(String str){
		if (percent_tv != null) {
			// The text is shown as given, so callers format it themselves, such as "45%".
			percent_tv.setText(str);
		}
	}
}
