/*
 * Collects user feedback in two ways. Text from the plain form goes to the app's own server
 * through FeedBackRequest, and the result comes back through suggestAndFeedBackOnSuccess or
 * suggestAndFeedBackOnFailed. Text from the chat layout is added to a Umeng feedback Conversation,
 * which is then synced. ReplyAdapter reads that same conversation to draw the thread, so every
 * change to it has to be followed by notifyDataSetChanged. The send flag is cleared in the sync
 * callback once the newest user reply shows as sent, and delay polls that flag through handler,
 * while mHandler raises the keyboard shortly after creation.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IfeedBackInterface;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.Master.requests.FeedBackRequest;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterSettingsFeedbackActivity extends BaseUserCenterActivity implements View.OnClickListener,View.OnLongClickListener, IfeedBackInterface{
	private static final String TAG = UserCenterSettingsFeedbackActivity.class.toString();

	private ImageView back_img, more_img;
	private TextView titlebar, save;
	private LinearLayout normalLayout;
	private SharedPreferences sp;
	
	private int memberId;
	private int feedbackType;
	private RelativeLayout chatLayout; // 对话
	private EditText chatContent; // 对话聊天内容
	private Button chatBtn; // 发送按钮
	private EditText usercenterSettingsFeedbackContent; // 反馈内容
	private Button usercenterSettingsFeedbackBtn; // 发送按钮
	

	/**
	 * Null when building the feedback agent throws; the adapter then reports no rows.
	 */
	private Conversation conversation;
	private ListView chatList;
	private SwipeRefreshLayout refresh;
	private ReplyAdapter replyAdapter;
	
	/**
	 * Only cancelled in onDestroy; nothing in this class schedules a task on it.
	 */
	private Timer timer = new Timer();

	/**
	 * DELAY and SHOW_KEYBOARD share the value 1 but are sent to different handlers, so they never
	 * collide.
	 */
	private static final int DELAY = 1;
	private static final int SHOW_KEYBOARD=1;
	/**
	 * True while a chat reply waits for confirmation; the sync callback resets it and delay reads
	 * it.
	 */
	private boolean send=false;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_settings_feedback);
		Tapplication.tapp.addActivity(this);

		activity = this;
		
		// Any failure while creating the agent leaves conversation null instead of stopping the
		// screen.
		try{
			conversation = new FeedbackAgent(this).getDefaultConversation(); // 默认的对话		
		}catch (Exception e) {
			conversation=null;
		}

		sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);

		memberId = sp.getInt("memberId", 0);
		// 设置标题栏
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		titlebar = (TextView) findViewById(R.id.title);
		titlebar.setVisibility(View.VISIBLE);
		more_img = (ImageView) findViewById(R.id.more_img);
		more_img.setVisibility(View.GONE);
		save = (TextView) findViewById(R.id.save);
		// The title bar's save text is reused as the send button for the plain feedback form.
		save.setVisibility(View.VISIBLE);
		save.setTextColor(getResources().getColor(R.color.importance_iconColor));
		save.setText("发送");
		normalLayout = (LinearLayout) findViewById(R.id.usercenter_settings_feedback_normal);
		chatLayout = (RelativeLayout) findViewById(R.id.usercenter_settings_feedback_chat);
		refresh = (SwipeRefreshLayout) findViewById(R.id.usercenter_settings_feedback_chat_refresh);
		chatList = (ListView) findViewById(R.id.usercenter_settings_feedback_chat_list);
		
		chatContent = (EditText) findViewById(R.id.usercenter_settings_feedback_chat_content);
		chatBtn = (Button) findViewById(R.id.usercenter_settings_feedback_chat_btn);
		
		usercenterSettingsFeedbackContent=(EditText) findViewById(R.id.usercenter_settings_feedback_content);
		// Defaults to -1 when the launching intent carries no type; any value other than 0 gets
		// the same title and hint as 1.
		feedbackType=getIntent().getIntExtra("feedbackType", -1);
		if(feedbackType == 0){
			titlebar.setText("遇到问题");
			chatContent.setHint("遇到问题");
		}else if(feedbackType == 1){
			titlebar.setText("意见反馈");
			chatContent.setHint("意见反馈");
		}else{
			titlebar.setText("意见反馈");
			chatContent.setHint("意见反馈");
		}

		back_img.setOnClickListener(this);
		save.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		
		replyAdapter=new ReplyAdapter();
		chatList.setAdapter(replyAdapter);
		
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				sync();
			}
		});
		// Posted half a second later so the layout is in place before the feedback field takes
		// focus and the keyboard is requested.
		mHandler.sendEmptyMessageDelayed(SHOW_KEYBOARD, 500);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Adds the text locally first so it shows at once, then syncs to upload it and fetch any
	 * developer replies.
	 */
	private void send(String text){
		conversation.addUserReply(text);
		replyAdapter.notifyDataSetChanged();
		sync();
	}
	
	private void sendFeedback(String text) {
		// Without a network only a toast is shown and no request is made; with one, this activity
		// is passed as the callback for the result.
		if (Utils.isNetworkAvailable(UserCenterSettingsFeedbackActivity.this)) {
			new FeedBackRequest(this, Tapplication.getMemberId(),text, this);
		} else {
			Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
		}
	}
	
    private void sync(){
    	conversation.sync(new SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				refresh.setRefreshing(false);
				replyAdapter.notifyDataSetChanged();
				// Only the last reply is checked: the flag clears when that reply is a user reply
				// or new feedback whose status is sent.
				if(send){
					List<Reply> replys = conversation.getReplyList();
					Reply rr=replys.get(replys.size() - 1);
					if(("user_reply".equals(rr.type)||"new_feedback".equals(rr.type))&&"sent".equals(rr.status))
						send=false;
				}
					
			}
		});
    }
    
    /**
	 * @desc 延迟操作，0.05秒判断一次
	 * @param count
	 *            已判断的次数
	 */
	private void delay(Integer count){
		// Trace: delay(0) with send still true posts count 0, the handler calls delay(1), which
		// posts again, and delay(2) exceeds 1 and finishes, so the screen closes with the success
		// toast after at most two 50 ms rechecks, whether or not send has cleared.
		if(count>1){
			Tapplication.showErrorToast(getResources().getString(R.string.feedback_successed));
			finish();
		}else{
			if(!send){
				Tapplication.showErrorToast(getResources().getString(R.string.feedback_successed));
				finish();
			}else{
				Message msg = new Message();
				msg.what = DELAY;
				msg.obj = count;
				handler.sendMessageDelayed(msg, 50);
			}		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		
		case R.id.usercenter_settings_feedback_chat_btn:
			String content=chatContent.getText().toString();
			// The field is cleared before the emptiness check, so an empty attempt also leaves it
			// blank.
			chatContent.getEditableText().clear();
			if(!TextUtils.isEmpty(content)){
				send(content);
			}else{
				Tapplication.showErrorToast("内容不能为空");
			}
			break;
		case R.id.save:
			// Unlike the chat field, this text is not cleared, so it is still there if the request
			// fails or the network is down.
			String content2=usercenterSettingsFeedbackContent.getText().toString();
			if(!TextUtils.isEmpty(content2)){
				sendFeedback(content2);
			}else{
				Tapplication.showErrorToast("内容不能为空");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Switches from the form to the chat thread; returning false leaves the long press
		// unconsumed.
		normalLayout.setVisibility(View.GONE);
		chatLayout.setVisibility(View.VISIBLE);
		Tapplication.showErrorToast("您已进入对话模式");
		return false;
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}
	
	/**
	 * Rows map one-to-one onto the conversation's reply list, so positions and ids are list
	 * indexes.
	 */
	public class ReplyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return conversation != null ? conversation.getReplyList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return conversation != null ? conversation.getReplyList().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder when one is offered, and inflates a new row
			// only when none is.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.umeng_fb_reply, null);
				vh = new ViewHolder();
				vh.replyDate = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_date);
				// 开发者回复
				vh.devLayout = (RelativeLayout) convertView
						.findViewById(R.id.umeng_fb_reply_dev_layout);
				vh.devImage = (ImageView) convertView
						.findViewById(R.id.umeng_fb_reply_dev_image);
				vh.devReply = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_dev_content);
				// 用户反馈
				vh.userLayout = (RelativeLayout) convertView
						.findViewById(R.id.umeng_fb_reply_user_layout);
				vh.userImage = (ImageView) convertView
						.findViewById(R.id.umeng_fb_reply_user_image);
				vh.userReply = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_user_content);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (conversation != null) {
				Reply reply = conversation.getReplyList()
						.get(position);
				// Developer replies go in the developer block; every other type goes in the user
				// block, where the text is red while its status is not_sent.
				if ("dev_reply".equals(reply.type)) {
					vh.devLayout.setVisibility(View.VISIBLE);
					vh.userLayout.setVisibility(View.GONE);
					vh.devReply.setText(reply.content);
				} else {
					vh.devLayout.setVisibility(View.GONE);
					vh.userLayout.setVisibility(View.VISIBLE);
					vh.userReply.setText(reply.content);
					if ("not_sent".equals(reply.status)) {
						vh.userReply.setTextColor(activity.getResources().getColor(R.color.red));
					} else {
						vh.userReply.setTextColor(activity.getResources().getColor(R.color.white));
					}
				}
				// The first row always shows its time; later rows show it only when more than
				// 10,000 ms passed since the previous reply. For example, 1,000 then 12,000 shows
				// the time, 1,000 then 9,000 hides it, and a gap of exactly 10,000 also hides it.
				if (position > 0) {
					Reply preReply = conversation.getReplyList()
							.get(position - 1);

					// 两条reply记录的提交时间，相差在十秒以内的，不显示第二条记录的提交时间
					if (reply.created_at - preReply.created_at > 10 * 1000) {
						vh.replyDate.setVisibility(View.VISIBLE);
						vh.replyDate.setText(Utils.formatDate(reply.created_at));
					} else {
						vh.replyDate.setVisibility(View.GONE);
					}
				} else {
					vh.replyDate.setVisibility(View.VISIBLE);
					vh.replyDate.setText(Utils.formatDate(reply.created_at));
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			private TextView replyDate;
			private RelativeLayout devLayout;
			private ImageView devImage;
			private TextView devReply;
			private RelativeLayout userLayout;
			private ImageView userImage;
			private TextView userReply;
		}
	}
    
    /**
     * Drives the polling in delay: each DELAY message carries the count so far, which is raised by
     * one before the next check.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY:
				Integer count = (Integer) msg.obj;
				delay(++count);
				break;
			}
		}
	};

	@Override
	public void suggestAndFeedBackOnFailed(String message) {
		Tapplication.showErrorToast(message);
	}

	@Override
	public void suggestAndFeedBackOnSuccess(Object o) {
		XLog.d(UserCenterSettingsFeedbackActivity.TAG, o.toString());
		try {
			// The response text must be a JSON object with an integer retCode; 1 closes the screen
			// with a success toast, and any other value only shows a failure toast.
			JSONObject jsonObject = new JSONObject(o.toString());
			int code=jsonObject.getInt("retCode");
			if(code==1){
				Tapplication.showErrorToast(getResources().getString(R.string.feedback_successed));
				finish();
			}else{
				Tapplication.showErrorToast("反馈失败，存在非法字符或其他原因！");
			}
		} catch (JSONException e) {
			// A malformed response is only logged, so the user sees no toast and the screen stays
			// open.
			e.printStackTrace();
		}
		
	}
	    
	/**
	 * Handles SHOW_KEYBOARD by making the plain feedback field focusable, focusing it and asking
	 * the input method service to show the soft keyboard for it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_KEYBOARD:
				usercenterSettingsFeedbackContent.setFocusable(true);
				usercenterSettingsFeedbackContent.setFocusableInTouchMode(true);
				usercenterSettingsFeedbackContent.requestFocus();
				InputMethodManager inputManager =
		                (InputMethodManager)usercenterSettingsFeedbackContent.getContext().
		                getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputManager.showSoftInput(usercenterSettingsFeedbackContent, 0);
				break;
			default:
				break;
			}
		}
	};
}
