/*
 * Lets the user report an item by choosing one of a fixed list of reasons and sending it. The item
 * id and type come from the launching Intent. The list adapter keeps a single selection in
 * selectedIndex. The report button sends the chosen reason text through ReportPresenter. The reply
 * is posted to a Handler, which shows a success toast and closes the screen, or shows the server's
 * message.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IReportView;
import com.selvotra.app.Master.ReportPresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报界面
 * 
 */
public class ReportActivty extends BaseUserCenterActivity implements
		View.OnClickListener, IReportView {
	/**
	 * List rows and the reason text sent to the server both come from this array, so an index
	 * stays valid only while the array is unchanged.
	 */
	private String[] strName = { "广告或垃圾信息", "盗图或抄袭", "图片或文字与内容不符","其他" };
	private ListView reportList;
	private long id;
	private Button reportBtn;
	private String type;
	private ReportPresenter mReportPresenter;
	private TextView titlebar;
	private ImageView back_img;

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		Intent intent = getIntent();
		// A missing id extra becomes 0 and is sent as is.
		id = intent.getLongExtra("id", 0);
		type = intent.getStringExtra("type");
		init();
		setAdapter();
	}

	private void init() {
		titlebar = (TextView) this.findViewById(R.id.title);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setText("举报");
		back_img = (ImageView) this.findViewById(R.id.back_img);
		reportList = (ListView) this.findViewById(R.id.reportList);
		reportBtn = (Button) this.findViewById(R.id.reportBtn);

		reportBtn.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	private void setAdapter() {
		mReportPresenter = new ReportPresenter(this);
		reportList.setAdapter(new reportAdapter());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.reportBtn:
			// -1 means nothing is chosen, so the user is prompted instead of sending a report.
			if (selectedIndex != -1) {
				if (!Utils.isNetworkAvailable(ReportActivty.this)) {
					Tapplication
							.showErrorToast(getResources()
									.getString(
											R.string.donot_worry_net_slow_try_again));
					return;
				}
				// Sends the reason's text, not its index, together with the current member id.
				mReportPresenter.RequestReport(id, Tapplication.getMemberId(),
						strName[selectedIndex], type);
			} else {
				Tapplication.showErrorToast("请选择举报内容");
			}
			break;
		}
	}

	/**
	 * Only selection state, shared by the adapter's row clicks and the report button.
	 */
	private int selectedIndex = -1;

	private class reportAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public reportAdapter() {
			inflater = LayoutInflater.from(ReportActivty.this);
		}

		@Override
		public int getCount() {
			return strName.length;
		}

		@Override
		public Object getItem(int position) {
			return strName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.reportlist_item, null);
				holder = new ViewHolder();
				holder.report_layout = (RelativeLayout) convertView
						.findViewById(R.id.report_layout);
				holder.report_Tx = (TextView) convertView
						.findViewById(R.id.report_Tx);
				holder.reportRadioBtn = (RadioButton) convertView
						.findViewById(R.id.reportRadioBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.report_Tx.setText(strName[position]);
			final RadioButton button = holder.reportRadioBtn;
			// The listener is set on every bind, because a recycled row may now show a different
			// position.
			holder.report_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the selected row clears the choice; tapping another row moves the
					// single choice to it.
					if (!button.isChecked()) {
						selectedIndex = position;
					} else {
						selectedIndex = -1;
					}
					// Redraws all rows so that only the row whose position equals selectedIndex
					// shows as checked.
					notifyDataSetChanged();
				}
			});

			if (selectedIndex == position) {
				holder.reportRadioBtn.setChecked(true);
				holder.reportRadioBtn
						.setBackgroundResource(R.drawable.ic_radio_check);
			} else {
				holder.reportRadioBtn.setChecked(false);
				// Clearing the background keeps a recycled row from still showing the check image.
				holder.reportRadioBtn.setBackgroundDrawable(null);
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout report_layout;
			TextView report_Tx;
			RadioButton reportRadioBtn;
		}
	}

	@Override
	public void getReportView(JSONObject object) {
		// Posting as message 1 moves parsing onto the handler's thread before views or finish are
		// used.
		handler.obtainMessage(1, object).sendToTarget();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				parseReportJson(msg.obj);
				break;
			}
		};
	};

	/**
	 * 解析举报信息
	 */
	private void parseReportJson(Object object) {
		try {
			JSONObject obj = new JSONObject(object.toString());
			// retCode 1 means the report was accepted; any other code shows the server's retMsg
			// and keeps the screen open.
			if (obj.getInt("retCode") == 1) {
				Tapplication.showErrorToast("举报成功", Gravity.CENTER);
				finish();
			} else {
				Tapplication.showErrorToast(obj.getString("retMsg"));
			}
		} catch (JSONException e) {
			// A malformed or incomplete reply is only logged, so the user sees no message and the
			// screen stays open.
			e.printStackTrace();
		}
	}
}
