/*
 * Builds the about-us screen and handles its taps. onCreate titles the bar, underlines the two
 * agreement links, shows a version label with the channel number appended, and sets up a Weibo
 * follow widget from the saved access token. onClick then routes each tap: back closes the screen,
 * the WeChat row opens WeChat, and the phone row opens a call dialog. The phone row is guarded by
 * the app-wide Tapplication.isDlgShowing flag, and both text links open WebActivity on the same
 * agreement page.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.Manager.TelephoneCallDialogManager;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.weibo.AccessTokenKeeper;
import com.selvotra.app.weibo.AttentionComponentView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class UserCenterSettingsAboutusActivity extends BaseUserCenterActivity
		implements View.OnClickListener {
	private ImageView back_img;
	private SharedPreferences sp;
	private TextView titlebar, text_warning, text_usetip;
	private TextView selvotra_telephone_number;
	private TextView usercenterSettingsAboutusVersion;
	private ImageView more_img;
	private RelativeLayout wehcat_layout;
	private RelativeLayout weibo_layout;
	private RelativeLayout telephone_layout;
	private int memberId;
	private Oauth2AccessToken mAccessToken;
	private AttentionComponentView mAttentionView;


	/**
	 * Each call builds a new presenter, with this activity passed as both the context and the
	 * view.
	 */
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_settings_aboutus);
		// Reads the app-private "UserInfo" preferences; memberId falls back to 0 when nothing has
		// been saved.
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		memberId = sp.getInt("memberId", 0);

		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);

		titlebar = (TextView) findViewById(R.id.title);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setText("关于我们");

		more_img = (ImageView) findViewById(R.id.more_img);
		more_img.setVisibility(View.GONE);

		// Setting the underline flag through the paint, rather than through spanned text,
		// underlines the whole label. Anti-aliasing keeps the underlined glyphs smooth.
		text_warning = (TextView) findViewById(R.id.text_warning);
		// 给TextView 的字体加上下划线
		text_warning.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 去除锯齿
		text_warning.getPaint().setAntiAlias(true);

		text_usetip = (TextView) findViewById(R.id.text_usetip);
		// 给TextView 的字体加上下划线
		text_usetip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 去除锯齿
		text_usetip.getPaint().setAntiAlias(true);

		usercenterSettingsAboutusVersion = (TextView) findViewById(R.id.usercenter_settings_aboutus_version);

		back_img.setOnClickListener(this);
		text_warning.setOnClickListener(this);
		text_usetip.setOnClickListener(this);
		selvotra_telephone_number = (TextView) findViewById(R.id.selvotra_telephone_number);
		weibo_layout = (RelativeLayout) findViewById(R.id.weibo_layout);
		wehcat_layout = (RelativeLayout) findViewById(R.id.wehcat_layout);
		telephone_layout = (RelativeLayout) findViewById(R.id.telephone_layout);
		weibo_layout.setOnClickListener(this);
		wehcat_layout.setOnClickListener(this);
		telephone_layout.setOnClickListener(this);
		// The label is a fixed prefix followed by the channel number, so channel "12" would show
		// "Android 3.15.7.dd3.12".
		usercenterSettingsAboutusVersion.setText("Android 3.15.7.dd3."
				+ Tapplication.getChannelNum());

		// 根据保存的微博授权结果，获取数据微博实例对象
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		mAttentionView = (AttentionComponentView) findViewById(R.id.attentionView);
		// The request carries the app key, the stored token, the uid to follow and an empty
		// string. The listener only reacts to a completed follow, which shows a toast; exceptions
		// and cancels are silently dropped.
		mAttentionView.setAttentionParam(AttentionComponentView.RequestParam.createRequestParam(
				"WEIBO_APP_KEY", mAccessToken.getToken(), "WEIBO_ATTENTION_UID", "",
				new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {
					}

					@Override
					public void onComplete(Bundle arg0) {
						Toast.makeText(UserCenterSettingsAboutusActivity.this,
								"关注成功", 1000).show();
					}

					@Override
					public void onCancel() {
					}
				}));
		// A null background clears any drawable the widget brings along, so the row's own
		// background shows through.
		mAttentionView.setBackground(null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		case R.id.wehcat_layout:
			Intent wechatIntent = new Intent();
			wechatIntent.setClass(this, WeChat.class);
			startActivity(wechatIntent);
			break;
		case R.id.telephone_layout:
			// The flag is set to true before the dialog is shown. Any further taps do nothing
			// until something clears the flag again.
			boolean isDlgShowing = Tapplication.isDlgShowing;
			// 防止弹出Dialog界面反复被触发弹出
			if (!isDlgShowing) {
				TelephoneCallDialogManager telephoneCallDialogmanager = TelephoneCallDialogManager
						.getInstance();
				Bundle activityIntent = new Bundle();
				// The dialog's title is the number text currently shown on screen, and its two
				// buttons are labelled cancel and call.
				String mes = selvotra_telephone_number.getText().toString();
				activityIntent.putString("title", mes);
				activityIntent.putString("cancelStr", "取消");
				activityIntent.putString("okStr", "呼叫");
				Tapplication.isDlgShowing = true;
				telephoneCallDialogmanager.showFloatDialog(this, activityIntent);
			}
			break;
		case R.id.text_usetip:
			Intent intent = new Intent(this, WebActivity.class);
			// The page address is the "app.server" system property, or the built-in default when
			// it is unset, followed by "html/agreement.html". Because the path is simply appended,
			// the base must end with a slash.
			intent.putExtra("url",System.getProperty("app.server", "http://app.vendor.example:81/") + "html/agreement.html");
			intent.putExtra("name", "使用条款和隐私政策");
			startActivity(intent);
			break;
		// This link opens the same page under the same title as text_usetip.
		case R.id.text_warning:
			Intent intents = new Intent(this, WebActivity.class);
			intents.putExtra("url",System.getProperty("app.server", "http://app.vendor.example:81/") + "html/agreement.html");
			intents.putExtra("name", "使用条款和隐私政策");
			startActivity(intents);
			break;
		default:
			break;
		}
	}
}
