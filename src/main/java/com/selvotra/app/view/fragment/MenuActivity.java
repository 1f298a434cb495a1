/*
 * Shows one menu and its list of recipes, and lets the menu's creator change its cover image, edit
 * it, remove recipes or delete the whole menu, while other users can report it. Loading runs from
 * requestNetword through HomePagePresenter to getMenusView, which posts UPDATE_DATA to the
 * main-thread handler; the handler rebuilds the adapter and list from the first MenusBean in the
 * reply. A cover change passes through a camera or gallery pick, CropActivity, an OSS upload
 * reported by getOSSListeners, and then UPDATE_IMAGE and UPDATE_INFO, which save the image and
 * reload. Removals are confirmed through AskDialog, whose answer comes back as a broadcast to a
 * receiver registered just before the dialog starts.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IHandlerView;
import com.selvotra.app.Interface.IHomePageView;
import com.selvotra.app.Interface.OSSListeners;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.ImageUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenusBean;
import com.selvotra.app.bean.UserImageBgBean;
import com.selvotra.app.custommethod.SpaceItemDecoration;
import com.selvotra.app.view.adapter.MenuInformationAdapter;
import com.selvotra.app.view.dialog.footDialog.AskDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MenuActivity extends BaseUserCenterActivity implements
		View.OnClickListener, OSSListeners, IHomePageView {

	/**
	 * Preferences file "UserInfo", read once in onCreate for the member id.
	 */
	private SharedPreferences sp;
	private LinearLayout network_broken_tip_layout;
	/**
	 * Current user's id, read as an int from preferences and widened to long; it is 0 when nothing
	 * is stored.
	 */
	private long memberId;
	/**
	 * Id of the menu shown, taken from the "menusId" extra; it is 0 when the extra is absent.
	 */
	private long menusId;
	/**
	 * Index of the recipe awaiting removal. It is set when the remove prompt opens, then read both
	 * to find the recipe id for the request and to drop that row once the server answers.
	 */
	public int position;
	private static final String TAG = "MenuActivity";

	private Activity activity;

	private ImageView back_img;
	private TextView titlebar;
	private RelativeLayout titlebarLayout;

	private SwipeListView recyclerView;

	/**
	 * Request code for the edit screen; any result for it reloads the menu.
	 */
	public static final int OTHER = 400;

	private List<MenusBean> menusBeans = new ArrayList<MenusBean>();
	private MenuInformationAdapter menuInformationAdapter;
	/**
	 * Starts as an empty bean so the first adapter has something to bind; it is replaced by the
	 * first element of each successful reply.
	 */
	private MenusBean menusBean = new MenusBean();
	private LinearLayout usercenterToolbar;
	private RelativeLayout xlistview_header_content;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Becomes true when no crop activity could be started, so an empty crop result no longer
	 * reopens the gallery.
	 */
	private boolean flag;

	private static final int UPDATE_DATA = 1;
	private static final int UPDATE_IMAGE = 5;
	private static final int UPDATE_INFO = 6;
	private static final int UPDATE_DEL_PU = 7;
	private static final int UPDATE_DEL_MENU = 8;
	private static final int HIDE_UPDATE_DIALOG = 9;
	private ImageView more_img;
	private ImageView del_imges;

	private PopupWindow pop;
	private TextView report;
	private RelativeLayout reportWindow;
	private HomePagePresenter homePagePresenter;

	private Uri outPutUri;
	private final static int CUT_IMAGE = 200;
	private final static int PICK_IMAGE = 100;
	private final static int CAMERA_REQUEST_CODE = 300;
	private File tempFile;

	/**
	 * Static, so the paths are shared by all instances of this screen and keep their values after
	 * the activity is recreated in the same process.
	 */
	private static String sheariamgepath = "";
	private static String photographpath = "";

	/**
	 * Folder under external storage where camera shots are written before cropping.
	 */
	private final String avatorpath = Environment
			.getExternalStorageDirectory() + "/selvotra/avator/";

	private String oldimgpath = "";

	private Button usercenterMenusEdit;// 编辑
	/**
	 * Set to true once a cropped image has been sent for upload.
	 */
	private boolean isModifyingImg = false;
	private SpaceItemDecoration spaceItemDecoration;

	private RemotePresenter mRemotePresenter;

	@Override
	public void requestUserImageViewBgOnSuccess(org.json.JSONObject response) {
		com.alibaba.fastjson.JSONObject obj = JSON
				.parseObject(response.toString());
		if (obj.getInteger("retCode") == 1) {
			JSONArray array = obj.getJSONArray("retObj");
			if (array.toJSONString() != null) {
				UserImageBgBean userImageBgBean = (UserImageBgBean) FastJsonUtil
						.getObjects(array.toJSONString(),
								UserImageBgBean.class).get(0);

				if (menuInformationAdapter != null) {
					menuInformationAdapter.setBackgroundDark(userImageBgBean
							.getDark());
					menuInformationAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity reference is stored before init and the presenter need it.
		activity = MenuActivity.this;
		setContentView(R.layout.activity_menu);
		homePagePresenter = new HomePagePresenter(activity, MenuActivity.this);
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		menusId = getIntent().getLongExtra("menusId", 0);
		XLog.d(TAG, "receiving parameters menuId=" + menusId);
		// Must run before requestNetword, which sends memberId with the menu request.
		memberId = sp.getInt("memberId", 0);
		// init has to run before initView and before the list calls below, because it looks up
		// recyclerView and the network tip.
		init();
		initView();

		// A hidden placeholder adapter bound to the empty bean. setAdapter or UPDATE_DATA replaces
		// it once data or an offline state is known.
		recyclerView.setVisibility(View.GONE);
		recyclerView.setAdapter(new MenuInformationAdapter(activity, menusBean));
		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// 网络数据
		requestNetword();
		// Created after the first request is sent, so it only exists by the time a reply reaches
		// UPDATE_DATA; the handler checks it for null.
		mRemotePresenter = new RemotePresenter(activity, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	
	}

	/**
	 * 请求网络
	 */
	private void requestNetword() {
		if (Utils.isNetworkAvailable(this)) {
			network_broken_tip_layout.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
			homePagePresenter.requestMenus(menusId, memberId);
		} else {
			network_broken_tip_layout.setVisibility(View.VISIBLE);
			setAdapter();
		}

	}

	/**
	 * The adapter calls this to retry the load, which runs the same online or offline branch
	 * again.
	 */
	MenuInformationAdapter.RetryListener retryListener = new MenuInformationAdapter.RetryListener() {

		@Override
		public void retry() {
			requestNetword();
		}
	};

	/**
	 * Reused list that holds a single no-scroll index; it is cleared before each rebuild so older
	 * indexes do not pile up.
	 */
	private List<Integer> noScrollPositions = new ArrayList<Integer>();

	/**
	 * Builds the offline adapter. It registers retry and item listeners but not the recipe-removal
	 * listener, so only a list built by UPDATE_DATA offers removal.
	 */
	private void setAdapter() {
		noScrollPositions.clear();
		menuInformationAdapter = new MenuInformationAdapter(activity, menusBean);
		menuInformationAdapter.registerRetryListener(retryListener);
		menuInformationAdapter.registerListener(this.deviceItemListener);
		recyclerView.setAdapter(menuInformationAdapter);
		if (menusBean != null && menusBean.getMenu() != null) {
			// The index is the recipe count plus one; for example, 4 recipes mark position 5 as
			// not scrollable.
			noScrollPositions.add(menusBean.getMenu().size() + 1);
			recyclerView.setNoScrollPositions(noScrollPositions);
		}

		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setVisibility(View.VISIBLE);

	}

	/**
	 * 主页初始化
	 */
	private void init() {

		titlebarLayout = (RelativeLayout) findViewById(R.id.layout);
		back_img = (ImageView) findViewById(R.id.back_img);
		titlebar = (TextView) findViewById(R.id.title);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setText("菜单");
		more_img = (ImageView) findViewById(R.id.more_img);
		del_imges = (ImageView) findViewById(R.id.delete_menu_icon);
		more_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);

		recyclerView = (SwipeListView) findViewById(R.id.menu_recycler_view);
		more_img.setOnClickListener(this);
		del_imges.setOnClickListener(this);
		network_broken_tip_layout = (LinearLayout) findViewById(R.id.network_broken_tip_layout);
		network_broken_tip_layout.setOnClickListener(this);
		Tapplication.mAliyunOSSClientUitl.registerOSSListeners(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.menu_swiperefreshlayout);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 网络请求
						requestNetword();
						// The spinner stops at once, without waiting for the reply; the delayed
						// task below turns refresh back on after 3000 ms.
						refreshLayout.setRefreshing(false);
						xlistview_header_content.setVisibility(View.GONE);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								xlistview_header_content
										.setVisibility(View.GONE);
								refreshLayout.setEnabled(true);
							}
						}, 3000);

					}
				});

		refreshLayout.setEnabled(false);

	}

	/**
	 * 删菜谱
	 */
	private void sendDelPuRequest() {
		if (Utils.isNetworkAvailable(this)) {
			// 拦截触摸停止刷新界面
			refreshLayout.setEnabled(false);
			// Needs menusBean to still hold the recipe list the prompt was opened on; position
			// indexes into that list.
			long menuId = menusBean.getMenu().get(position).getMenuId();
			homePagePresenter.requestDelMenus(menuId, memberId, menusId,
					new IHandlerView() {
						@Override
						public void handlerView(Object obj, int flag) {
							if (obj != null) {
								handler.obtainMessage(UPDATE_DEL_PU, obj)
										.sendToTarget();
							} else {
								Tapplication.showErrorToast("删除菜谱失败");
								Tapplication.tapp.dismissDialog2();
							}
						}
					});

		} else {
			Tapplication.showErrorToast("网络异常..");
			Tapplication.tapp.dismissDialog2();
		}
	}

	/**
	 * Created on the main thread while the activity is built, so presenter and OSS callbacks that
	 * post here update views on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_DATA:

				// Loading finished, so the header is hidden and pull-to-refresh is allowed again
				// before the reply is checked.
				xlistview_header_content.setVisibility(View.GONE);
				refreshLayout.setEnabled(true);
				Log.e(TAG, msg.obj.toString());

				JSONObject object = JSON.parseObject(msg.obj
						.toString());
				// Only "retCode" 1 is handled as data; any other code shows the server's "retMsg"
				// and leaves the current list as it is.
				if (object.getInteger("retCode") == 1) {
					JSONArray array = object.getJSONArray("retObj");
					List<MenusBean> list = FastJsonUtil.getObjects(
							array.toJSONString(), MenusBean.class);
					if (list != null && list.size() > 0) {
						// Only the first bean in "retObj" is used; an empty array hides the list
						// instead.
						menusBean = list.get(0);

						if (mRemotePresenter != null
								&& Utils.isNetworkAvailable(MenuActivity.this)
								&& !TextUtils.isEmpty(menusBean.getMenusImg())) {
							// Asks for the cover's background tone, sending the image plus two
							// fixed strings. The answer arrives in requestUserImageViewBgOnSuccess
							// and is applied to this new adapter.
							mRemotePresenter.requestUserImageViewBg(
									menusBean.getMenusImg(), "ffffff",
									"f46341");
						}

						// The creator sees the delete icon instead of the report button, and the
						// list's swipe mode is switched with ownership.
						if (menusBean.getCreaterId() == Tapplication
								.getMemberId()) {
							more_img.setVisibility(View.GONE);
							del_imges.setVisibility(View.VISIBLE);
							recyclerView.setSwipeMode(3);
						} else {
							more_img.setVisibility(View.VISIBLE);
							del_imges.setVisibility(View.GONE);
							recyclerView.setSwipeMode(0);
						}
						// A new adapter is built for each reply, with both the item listener and
						// the recipe-removal listener.
						menuInformationAdapter = new MenuInformationAdapter(
								activity, menusBean);
						menuInformationAdapter
								.registerListener(deviceItemListener);
						menuInformationAdapter
								.registerListener(delectedItemListener);

						noScrollPositions.clear();

						if (menusBean != null && menusBean.getMenu() != null) {
							noScrollPositions.add(menusBean.getMenu().size() + 1);
							recyclerView.setNoScrollPositions(noScrollPositions);
						}

						recyclerView.setAdapter(menuInformationAdapter);
						recyclerView.setHasFixedSize(true);

						recyclerView.setLayoutManager(new LinearLayoutManager(
								activity));
						recyclerView.setItemAnimator(new DefaultItemAnimator());
						recyclerView.setVisibility(View.VISIBLE);

						int spacingInPixels = getResources()
								.getDimensionPixelSize(R.dimen.space);

						// The spacing decoration is added only once; adding it on every reload
						// would stack the gaps.
						if (spaceItemDecoration == null) {
							spaceItemDecoration = new SpaceItemDecoration(
									spacingInPixels);
							recyclerView.addItemDecoration(spaceItemDecoration);
						}

						int mScreenWidth = getResources()
								.getDisplayMetrics().widthPixels;
						// The left offset is the screen width less 78 dp. For example, a
						// 1080-pixel screen where 78 dp is 234 pixels gets 846.
						recyclerView.setOffsetLeft(mScreenWidth
								- Utils.dip2px(MenuActivity.this, 78));
					} else {
						recyclerView.setVisibility(View.GONE);
					}

				} else {
					Tapplication.showErrorToast(object.getString("retMsg"));
				}
				break;
			case UPDATE_IMAGE:

				// 创建菜单
				userCentrePresenter.createMenus(menusId, getMemberId(),
						menusBean.getMenusName(), menusBean.getMenusMemos(),
						(String) msg.obj);
				// The success toast and reload come 500 ms later, whatever createMenus returns.
				this.sendEmptyMessageDelayed(UPDATE_INFO, 500);
				break;
			case UPDATE_INFO:

				Tapplication.showErrorToast("图片修改成功");
				requestNetword();
				break;
			/**
			 * 删除菜谱返回
			 */
			case UPDATE_DEL_PU:
				// position is an int, so this removes by index from the adapter's own recipe list,
				// then closes any swiped row.
				menuInformationAdapter.getMenusBean().getMenu().remove(position);
				recyclerView.closeOpenedItems();
				menuInformationAdapter.notifyDataSetChanged();
				Tapplication.tapp.dismissDialog2();
				break;
			case UPDATE_DEL_MENU:
				Tapplication.tapp.dismissDialog2();
				// The whole menu is gone, so the screen closes.
				finish();
				break;
			case HIDE_UPDATE_DIALOG:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 页面返回事件
	public void onBackPressed() {
		if(Utils.isNetworkAvailable(MenuActivity.this) && menuInformationAdapter != null){
			MobclickAgent.onEvent(this, "Event_BackDepth", "菜谱返回的深度"+ menuInformationAdapter.getPosition());
		}
		finish();
	}

	/**
	 * 删除菜单
	 */
	private void sendMenusDelActionRequest() {
		if (Utils.isNetworkAvailable(this)) {
			// 拦截触摸停止刷新界面
			refreshLayout.setEnabled(false);
			homePagePresenter.requestMenusDelAction(memberId, menusId,
					new IHandlerView() {
						@Override
						public void handlerView(Object obj, int flag) {
							if (obj != null) {
								handler.obtainMessage(UPDATE_DEL_MENU, obj)
										.sendToTarget();
							} else {
								Tapplication.showErrorToast("删除菜单失败");
							}
						}
					});

		} else {
			Tapplication.showErrorToast("网络异常..");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img: // 页面返回

			onBackPressed();
			break;
		case R.id.more_img: // 页面更多
			setTitlebareportPopupWindow(v);
			break;
		case R.id.network_broken_tip_layout:
			// The offline tip opens the system settings screen.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
			break;
		/**
		 * popuwindow 举报
		 */
		case R.id.reportwindow_layout:
			// Tapping the full-screen popup outside the text only closes it.
			pop.dismiss();
			break;
		case R.id.reportwindow_tx:
			pop.dismiss();
			// 跳转
			Intent intents = new Intent();
			// The report screen receives the type "menus" and this menu's id.
			intents.putExtra("type", "menus");
			intents.putExtra("id", menusId);
			intents.setClass(this, ReportActivty.class);
			startActivity(intents);
			break;
		case R.id.delete_menu_icon:
			// Only the creator can start menu deletion. The receiver is registered before the
			// dialog opens so its answer cannot arrive first.
			if (menusBean.getCreaterId() == Tapplication.getMemberId()) {
				 actionMenuBroadcastReceiver = new MenuBroadcastReceiver();
				IntentFilter intentFilters = new IntentFilter();
				intentFilters.addAction(delectAction);
				intentFilters.addAction(delectNoAction);
				registerReceiver(actionMenuBroadcastReceiver, intentFilters);
				Intent intents1 = new Intent(this, AskDialog.class);
				intents1.putExtra("title", "删除菜单");
				intents1.putExtra("content", "您确认要删除这个菜单吗？");
				intents1.putExtra("okStr", "确认");
				intents1.putExtra("cancelStr", "取消");
				intents1.putExtra("canHandle", 1);
				startActivity(intents1);
				
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Receiver for the delete-menu prompt; it is replaced each time the prompt opens.
	 */
	MenuBroadcastReceiver actionMenuBroadcastReceiver;
	public class MenuBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (delectAction.equals(action)) {
				if (Utils.isNetworkAvailable(MenuActivity.this)
						&& menusBean.getCreaterId() == Tapplication
								.getMemberId()) {
					sendMenusDelActionRequest();
				} else {
					Tapplication.showErrorToast("网络异常..");
				}

			}

			if (delectNoAction.equals(action)) {
			}

			unregisterReceiver(actionMenuBroadcastReceiver);

		}
	}

	public class ActionBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (delectAction.equals(action)) {
				if (Utils.isNetworkAvailable(MenuActivity.this)
						&& menusBean.getCreaterId() == Tapplication
								.getMemberId()) {
					sendDelPuRequest();
				} else {
					Tapplication.showErrorToast("网络异常..");
				}

			}

			if (delectNoAction.equals(action)) {

			}

			unregisterReceiver(actionBroadcastReceiver);

		}
	};
	ActionBroadcastReceiver actionBroadcastReceiver;
	/**
	 * Action strings that both receivers match against the broadcast that reports the prompt's
	 * answer.
	 */
	public static String delectAction = "askdialog.action.yes";
	public static String  delectNoAction = "askdialog.action.no";

	MenuInformationAdapter.MenuDelectItemListener delectedItemListener = new MenuInformationAdapter.MenuDelectItemListener() {

		@Override
		public void delOnClick(int position) {
			actionBroadcastReceiver = new ActionBroadcastReceiver();
			IntentFilter intentFilters = new IntentFilter();
			intentFilters.addAction(delectAction);
			intentFilters.addAction(delectNoAction);
			registerReceiver(actionBroadcastReceiver, intentFilters);
			MenuActivity.this.position = position;
			Intent intents1 = new Intent(MenuActivity.this, AskDialog.class);
			intents1.putExtra("title", "移除菜谱");
			intents1.putExtra("content", "您确认要移除这个菜谱吗？");
			intents1.putExtra("okStr", "确定");
			intents1.putExtra("cancelStr", "取消");
			intents1.putExtra("canHandle", 1);
			startActivity(intents1);

		}

	};

	/**
	 * popuwindown 举报
	 * 
	 * @param v
	 */
	private void setTitlebareportPopupWindow(View v) {

		pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.report_popupwindow, null);
		// Alpha 230 of 255 leaves the popup background mostly opaque.
		view.getBackground().setAlpha(230);
		report = (TextView) view.findViewById(R.id.reportwindow_tx);
		report.setText("举报此菜单");
		reportWindow = (RelativeLayout) view
				.findViewById(R.id.reportwindow_layout);
		reportWindow.setOnClickListener(this);
		report.setOnClickListener(this);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);

		pop.setBackgroundDrawable(null);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		report.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	MenuInformationAdapter.DeviceItemListener deviceItemListener = new MenuInformationAdapter.DeviceItemListener() {

		@Override
		public void click() {
			Intent intents11 = new Intent(MenuActivity.this, FootDialog.class);
			FootDialogInfo info = new FootDialogInfo();
			String[] arrayStrings = { "拍照", "从相册选择", "取消" };
			info.setMenu(arrayStrings);
			intents11.putExtra("info", info);
			startActivityForResult(intents11, 11);
		}

		@Override
		public void edit() {
			Intent intent = new Intent();
			intent.putExtra("menusId", menusBean.getMenusId());
			intent.putExtra("menusName", menusBean.getMenusName());
			intent.putExtra("menusMemos", menusBean.getMenusMemos());
			intent.putExtra("menusImage", menusBean.getMenusImg());
			intent.setClass(MenuActivity.this, UserCenterMenusEditActivity.class);
			startActivityForResult(intent, OTHER);
		}

	};

	@Override
	public void getHomePagePicView(org.json.JSONObject object) {

	}

	@Override
	public void getHomePageMenusView(org.json.JSONObject object) {

	}

	@Override
	public void getHomePageRunkListView(org.json.JSONObject object) {

	}

	@Override
	public void getHomePageImageView(byte[] data) {

	}

	@Override
	public void getMenuInfoView(org.json.JSONObject object) {

	}

	@Override
	public void getMenusView(org.json.JSONObject object) {
		handler.obtainMessage(UPDATE_DATA, object).sendToTarget();
	}

	@Override
	public void getIndexRankView(org.json.JSONObject object) {

	}

	@Override
	public void getDynamicView(org.json.JSONObject object) {

	}

	@Override
	public void getDynamicPageView(org.json.JSONObject object) {

	}

	@Override
	public void getIndexView(org.json.JSONObject object) {

	}

	@Override
	public void favoriteView(org.json.JSONObject optJSONObject) {

	}

	@Override
	public void getClassifyView(org.json.JSONObject object) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		getContentResolver();
		String state = Environment.getExternalStorageState();
		switch (requestCode) {
		case 11:
			if (resultCode == 3) {
				getPhotoByCamere();
			} else if (resultCode == 4) {
				selectImage();
			}
			break;
		case OTHER:
			requestNetword();
			break;
		case PICK_IMAGE:

			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					cutImage(uri);
				}
			}
			break;

		case CUT_IMAGE:
			if (resultCode == RESULT_OK) {

				if (data == null) {

					// An empty crop result reopens the gallery, unless the crop activity was
					// missing.
					if (!flag) {
						selectImage();
					}

					return;
				} else {
					// The cropped image's file path is read from the media store's DATA column,
					// then passed to the OSS client for upload under its own file name.
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						Uri uri = data.getData();
						if (uri != null) {
							ImageUtil.getBitmapFromBigImagByUri(this, uri);
							isModifyingImg = true;
							// 上传至服务器
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = managedQuery(uri, proj, null, null,
									null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(column_index);
							// The cursor is closed here only below API level 14.
							if (Build.VERSION.SDK_INT < 14) {
								cursor.close();
							}
							Tapplication.mAliyunOSSClientUitl
									.run(true, path, ImageUtil.getFileName(path));
						}
					} else {

						Tapplication.showErrorToast("未找到存储卡，无法存储照片！");
					}

				}
			}
			break;

		case CAMERA_REQUEST_CODE:

			if (resultCode == RESULT_OK) {
				File fileDir = new File(avatorpath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				// This local tempFile is separate from the field that cutImage checks; it points
				// at the path chosen in getPhotoByCamere.
				File tempFile = new File(photographpath);
				cutImage(Uri.fromFile(tempFile));
			}
			break;

		}
	}

	/**
	 * Starts the camera. When storage is mounted it first picks a new file path for the shot;
	 * otherwise the camera starts with no output file, and photographpath keeps its previous
	 * value.
	 */
	private void getPhotoByCamere() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fileDir = new File(avatorpath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The name is "sximage", the current time in milliseconds and ".jpg", so each shot
			// gets a new file in avatorpath.
			photographpath = avatorpath + "sximage" + (new Date().getTime())
					+ ".jpg";

			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,

					Uri.fromFile(new File(photographpath)));

		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

	}

	/**
	 * Opens the gallery for any image type; its pick returns under PICK_IMAGE.
	 */
	private void selectImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

		"image/*");

		startActivityForResult(intent, PICK_IMAGE);

	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */

	private void cutImage(Uri uri) {
		if (uri != null) {

			try {
				Intent intent = new Intent(this, CropActivity.class);

				intent.setData(uri);

				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 300);

				intent.putExtra("outputY", 300);

				startActivityForResult(intent, CUT_IMAGE);
			} catch (ActivityNotFoundException anf) {
				flag = true;
				if (tempFile != null && tempFile.exists())
					tempFile.delete();
				ImageUtil.getBitmapFromBigImagByUri(this, uri);
			}
		}

	}

	/**
	 * oss 回调方法
	 * 
	 * @param flag
	 * @param ossImgPath
	 */
	@Override
	public void getOSSListeners(boolean flag, String ossImgPath) {
		if (flag) {

			Message msg = new Message();
			msg.what = UPDATE_IMAGE;
			msg.obj = ossImgPath;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (recyclerView != null) {
			// The list's child views are removed whenever the screen stops.
			recyclerView.removeAllViews();
		}


	}

	;

}
