/*
 * Drives a search screen: typing mirrors the text into three suffix labels and reveals three
 * option rows plus a clear button. Choosing a row calls search with tag 1, 2 or 3, and the
 * keyboard send or Enter action calls it with tag 1. search places a SearchResultFragment,
 * carrying the tag and keyword, in R.id.search_result when the network is up, or else a
 * NetworkBrokenFragment with a tip bar. It then hides the rows and the keyboard. A layout-change
 * listener on the root view compares bottom-edge shifts with a third of the screen height to tell
 * when the keyboard appears or disappears, and moves the search icon's left margin to match.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.umeng.analytics.MobclickAgent;

public class HomePageSearchActivity extends BaseUserCenterFragmentActivity implements
		View.OnClickListener, View.OnLayoutChangeListener {
	private ImageView back_img;
	private TextView tv_cancel;
	private RelativeLayout search_recipe;
	private RelativeLayout search_user;
	private RelativeLayout search_menu;
	private ImageView search_clear;
	private TextView recipe_suffix;
	private TextView user_suffix;
	private TextView menu_suffix;
	private ImageView search_icon;
	private EditText search_text;
    private View activityRootView;
    private int screenHeight = 0; // 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值
    /**
     * Replaced by a new instance on every online search.
     */
    private SearchResultFragment searchResultFragment;
	/**
	 * Left margin read from the layout in init, restored when the keyboard hides.
	 */
	private int searchIconMarginLeft;
	private NetworkBrokenFragment networkBrokenFragment;
	/**
	 * Tag of the latest offline search, read by the retry listener so a retry repeats that choice.
	 */
	private int lastOfflineTag;
	private LinearLayout networkBrokenTip;
	
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this,this);
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		return null ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search);
		init();
	}

	private void init() {
		back_img = (ImageView) findViewById(R.id.back_img);
		// The back image is hidden and cancel is shown, so cancel is the visible way out.
		back_img.setVisibility(View.GONE);
		search_icon = (ImageView)findViewById(R.id.search_icon);
		search_text = (EditText) findViewById(R.id.search_text);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		search_recipe = (RelativeLayout) findViewById(R.id.search_recipe);
		search_user = (RelativeLayout) findViewById(R.id.search_user);
		search_menu = (RelativeLayout) findViewById(R.id.search_menu);
		search_clear = (ImageView)findViewById(R.id.search_clear);
		recipe_suffix = (TextView) findViewById(R.id.recipe_suffix);
		user_suffix = (TextView) findViewById(R.id.user_suffix);
		menu_suffix = (TextView) findViewById(R.id.menu_suffix);
		networkBrokenTip = (LinearLayout)findViewById(R.id.network_broken_tip_layout);
		networkBrokenTip.setOnClickListener(this);
		
		activityRootView = findViewById(R.id.search_layout);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		screenHeight = point.y;
		// Threshold for keyboard detection, for example a 1920 px high screen gives 640, and only
		// bottom-edge shifts larger than that count.
		keyHeight = (screenHeight / 3);
		//注册软键盘隐藏监听
	    activityRootView.addOnLayoutChangeListener(this);
	    
		back_img.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		search_recipe.setOnClickListener(this);
		search_user.setOnClickListener(this);
		search_menu.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		
		search_text.addTextChangedListener(textWatcher);
		search_text.setFocusable(true);
		search_text.requestFocus();
	    search_text.setFocusableInTouchMode(true);
	    search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bln = false;
				// event can be null for editor actions, hence the null check; both the send action
				// and Enter search with tag 1 and return true to mark the action handled.
				if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					search(1);
					bln = true;
				}
				return bln;
			}
		});
	    
	    LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) search_icon.getLayoutParams();//取控件当前的布局参数  
	    // Captured once here, before any keyboard-driven change, so it holds the layout's own
	    // margin.
	    searchIconMarginLeft = labelParams.leftMargin;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.search_clear:
			// Clearing the text also fires the watcher, which hides the option rows and the clear
			// button.
			search_text.setText("");
			search_clear.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel:
			// The keyboard is hidden before the activity finishes.
			search_text.setText("");
			hideSoftInputFromWindow();
			finish();
			break;
		case R.id.search_recipe:
			search(1);
            MobclickAgent.onEvent(HomePageSearchActivity.this,"Event_SearchPage", "搜索框选中项：1");
			break;
		case R.id.search_user:
			search(2);
            MobclickAgent.onEvent(HomePageSearchActivity.this,"Event_SearchPage", "搜索框选中项：2");
			break;
		case R.id.search_menu:
			search(3);
            MobclickAgent.onEvent(HomePageSearchActivity.this,"Event_SearchPage", "搜索框选中项：3");
			break;
		case R.id.network_broken_tip_layout:
			// Opens the system settings screen so the network can be turned on.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		}
	}
	
	private void hideSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
		imm.hideSoftInputFromWindow(search_text.getWindowToken(),0);
	}
	
	private void search(final int tag) {
		//判断网络
		if(!Utils.isNetworkAvailable(HomePageSearchActivity.this)){
			// The fragment and its retry listener are built once. A retry repeats the tag of the
			// latest offline search.
			lastOfflineTag = tag;
			if (networkBrokenFragment == null) {
				networkBrokenFragment =  new NetworkBrokenFragment();
				networkBrokenFragment.registerRetryListener(new NetworkBrokenFragment.RetryListener() {
					@Override
					public void retry() {
						// If the network is still down, this re-enters the offline branch and
						// reuses the same fragment and listener.
						search(lastOfflineTag);
					}
				});
			}
			networkBrokenTip.setVisibility(View.VISIBLE);
			Tapplication.utils.hideFragment1(HomePageSearchActivity.this, R.id.search_result, networkBrokenFragment);
		}else{
			// The keyword comes from recipe_suffix, which the watcher keeps equal to the typed
			// text, so every tag searches the same text.
			String keyword = recipe_suffix.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putInt("tag", tag);
			bundle.putString("keyword", keyword);
			searchResultFragment = new SearchResultFragment();
			searchResultFragment.setArguments(bundle);
			networkBrokenTip.setVisibility(View.GONE);
			Tapplication.utils.hideFragment1(HomePageSearchActivity.this, R.id.search_result, searchResultFragment);
		}
		
		// Runs after both branches; the rows come back only when the text changes again and is
		// non-empty.
		search_recipe.setVisibility(View.GONE);
		search_user.setVisibility(View.GONE);
		search_menu.setVisibility(View.GONE);
		hideSoftInputFromWindow();
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field rather than the changed span; empty text hides the rows and
			// the clear button.
			String temp = search_text.getText().toString();
			recipe_suffix.setText(temp);
			user_suffix.setText(temp);
			menu_suffix.setText(temp);
			if(temp.length() != 0){
				search_recipe.setVisibility(View.VISIBLE);
				search_user.setVisibility(View.VISIBLE);
				search_menu.setVisibility(View.VISIBLE);
				search_clear.setVisibility(View.VISIBLE);
			}else{
				search_recipe.setVisibility(View.GONE);
				search_user.setVisibility(View.GONE);
				search_menu.setVisibility(View.GONE);
				search_clear.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Only the left margin changes; the top, right and bottom margins are carried over.
	 */
	private void changeSearchIconMarginLeft(int leftMargin){
		LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) search_icon.getLayoutParams();//取控件当前的布局参数  
		labelParams.setMargins(leftMargin, labelParams.topMargin, 
				labelParams.rightMargin, labelParams.bottomMargin); 
		search_icon.setLayoutParams(labelParams);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped so the first layout pass, where oldBottom is 0, is not taken as
		// a keyboard change. With keyHeight 640, a bottom going from 1800 to 1000 (a shrink of
		// 800) means the keyboard appeared and the margin becomes 0; the reverse growth restores
		// the margin and drops focus, and shifts of 640 or less change nothing.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			changeSearchIconMarginLeft(0);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
			changeSearchIconMarginLeft(searchIconMarginLeft);
			search_text.clearFocus();
		}
	}
}
