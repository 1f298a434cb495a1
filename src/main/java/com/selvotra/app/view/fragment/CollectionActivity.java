/*
 * Shows the find panel of the shared dynamic_update layout and lets a signed-in user add the item
 * whose id came in the launching intent to one of their menus. Pressing findBtn opens a
 * full-screen popup that requests the user's menus. Presenter callbacks post each JSON reply to
 * mHandler, which parses it with fastjson and branches on retCode: 1 is success, and any other
 * code shows retMsg in a toast. A menu list reply fills the popup's RecyclerView, a tap on a row
 * sends the add request, and a successful add closes the popup. The popup's label switches between
 * starting and confirming a new menu name, and a successful creation reloads the list. The popup
 * views are assigned only in mDialog, so the menu and new-menu replies depend on it having run
 * first.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.ICookbookDetailsView;
import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.Master.CookbookDetailsPresenter;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.FoundBean;
import com.selvotra.app.bean.UserMenuBean;
import com.selvotra.app.bean.UserMenusInfo;
import com.selvotra.app.view.adapter.CookbookFindDetailsAdapter;
import com.selvotra.app.view.adapter.CreateNewMenusAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the ICookbookDetailsView for its own presenter and as the click listener for
 * findBtn and for the popup's close and affirm views.
 */
public class CollectionActivity extends BaseUserCenterFragmentActivity implements ICookbookDetailsView,View.OnClickListener{
	private CookbookDetailsPresenter cookbookDetailsPresenter;
	private RecyclerView mRecyclerView,new_menus_recycler_view;
	private CookbookFindDetailsAdapter findDetailAdapter;
	private List<FoundBean> foundBeanList = new ArrayList<>();
	private List<UserMenusInfo> userMenusInfoList = new ArrayList<>();
	private Button findBtn;
	private ImageView new_menus_close,new_menus_image;
	private EditText new_menus_name;
	private TextView new_menus_name_affirm;
	private PopupWindow popupWindow ;
	/**
	 * Id of the item being added to a menu, read from the "menuId" intent extra; it stays 0 when
	 * the extra is absent.
	 */
	private int menuId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_update);
		cookbookDetailsPresenter = new CookbookDetailsPresenter(this);
		mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		// init looks up views in the content layout, so it has to run after setContentView.
		init();
		menuId = getIntent().getIntExtra("menuId", 0);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the popup window from outliving the activity; nulling the field
		// also records that no popup is open.
		if (popupWindow!=null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroy();
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		// Each call builds a new presenter, bound to this activity as both its context and its
		// view.
		return new UserCentrePresenter(this,this);
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		return null;
	}
	/**
	 * Of the three panels in the shared layout, only the find panel is left visible.
	 */
	private void init(){
		((LinearLayout)findViewById(R.id.coobook_details_layout)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.coobook_comment_details_layout)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.coobook_find_details_layout)).setVisibility(View.VISIBLE);
		findBtn = (Button)findViewById(R.id.findBtn);
		findBtn.setOnClickListener(this);
	}


	@Override
	public void getCommentDetailsView(org.json.JSONObject object) {

	}

	@Override
	public void addCommentDetailsView(org.json.JSONObject object) {

	}
	/**
	 * Message what codes for mHandler, one per kind of server reply; each message carries the
	 * reply JSONObject in obj.
	 */
	private static final int GETFINDIMFORMATION = 1;
	private static final int GETMENUSIMFORMATION = 2;
	private static final int NEWMENUSIMFORMATION = 3;
	private static final int ADDTOMYMENNU = 4;
	/**
	 * Built without an explicit Looper, so it is bound to the thread that constructs the activity;
	 * presenter callbacks hand their replies here so that view changes run on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETFINDIMFORMATION:
				// The org.json reply is turned back into text and parsed again with fastjson.
				JSONObject findObj = JSON.parseObject(msg.obj.toString());
				int findCode = findObj.getInteger("retCode");
				if (findCode == 1) {
					JSONArray jsonArray = findObj.getJSONArray("retObj");
					foundBeanList = FastJsonUtil.getObjects(jsonArray.toJSONString(), FoundBean.class);
				}else {
					Tapplication.showErrorToast(findObj.getString("retMsg"));
				}		
				break;
			case GETMENUSIMFORMATION:	
				JSONObject menusObj = JSON.parseObject(msg.obj.toString());
				int menusCode = menusObj.getInteger("retCode");
				if (menusCode == 1) {
					List<UserMenuBean> userMenusBeans = new ArrayList<>();
					JSONArray menusArray = menusObj.getJSONArray("retObj");
					userMenusBeans = FastJsonUtil.getObjects(menusArray.toJSONString(), UserMenuBean.class);
					// Only the first UserMenuBean's collection is shown, and it replaces the whole
					// list before the adapter is rebuilt.
					userMenusInfoList = userMenusBeans.get(0).getCollection();
					setAdapter();
				}else {
					Tapplication.showErrorToast(menusObj.getString("retMsg"));
				}
				break;
			case NEWMENUSIMFORMATION:
				JSONObject newMenusObj = JSON.parseObject(msg.obj.toString());
				int newMenusCode = newMenusObj.getInteger("retCode");
				if (newMenusCode == 1) {
					// On success the name field is collapsed and the first label is restored, so
					// the next tap starts a new entry again; the list is then fetched again so the
					// new menu appears.
					new_menus_name.setVisibility(View.GONE);
					new_menus_name_affirm.setText("新建菜单");
					userCentrePresenter.requestUserMenus(Tapplication.getMemberId());
				}else {
					String ret = newMenusObj.getString("retMsg");
					Tapplication.showErrorToast(ret);
				}

				break;
			case ADDTOMYMENNU:
				JSONObject addToMenusObj = JSON.parseObject(msg.obj.toString());
				int addToMenusCode = addToMenusObj.getInteger("retCode");
				if (addToMenusCode == 1) {
					// The popup may already be gone by the time this reply arrives, hence the null
					// check.
					if (popupWindow!=null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					
					Tapplication.showErrorToast("已成功加入菜单");
				}else {
					String ret = addToMenusObj.getString("retMsg");
					Tapplication.showErrorToast(ret);
				}
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public void userMenusView(org.json.JSONObject object) {
		// The callbacks only forward the reply; all parsing happens in mHandler.
		mHandler.obtainMessage(GETMENUSIMFORMATION,object).sendToTarget();
	}
	@Override
	public void foundView(org.json.JSONObject object) {
	}

	@Override
	public void newMenusView(org.json.JSONObject object) {
		mHandler.obtainMessage(NEWMENUSIMFORMATION, object).sendToTarget();
	}

	@Override
	public void addToShoppingbasketView(boolean data) {
		
	}

	@Override
	public void addToMyMenuView(org.json.JSONObject object) {
		mHandler.obtainMessage(ADDTOMYMENNU, object).sendToTarget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.new_menus_close:
			if (popupWindow!=null) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			break;
		case R.id.new_menus_name_affirm:
			// The affirm view works in two steps, chosen by its current text: "新建菜单" reveals and
			// focuses the name field and switches the text to "确认", and "确认" submits the typed
			// name.
			String new_menus_name_affirm_text = new_menus_name_affirm.getText().toString();
			if ("新建菜单".equals(new_menus_name_affirm_text)) {
				new_menus_name.setVisibility(View.VISIBLE);
				new_menus_name_affirm.setText("确认");
				new_menus_name.setFocusable(true);
				new_menus_name.setFocusableInTouchMode(true);  
				new_menus_name.requestFocus();

				InputMethodManager inputManager =  
						(InputMethodManager) new_menus_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				// Focus is requested first so that the soft keyboard attaches to the name field.
				inputManager.showSoftInput(new_menus_name, 0);   
			}else if ("确认".equals(new_menus_name_affirm_text)) {
				String name = new_menus_name.getText().toString().trim();
				// A name made only of whitespace trims to empty and gets a toast instead of a
				// request.
				if (name.length()>0) {
					requestNewMenus(name);
				}else {
					Tapplication.showErrorToast(getResources().getString(R.string.editcook_name));
				}
			}
			break;
		case R.id.findBtn:
			// A member id of 0 counts as signed out, so the user is sent to LoginActivity instead
			// of getting the popup.
			if (Tapplication.getMemberId() == 0) {
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivity(intent2);
			}else {
				mDialog();
			}
			
			break;
		default:
			break;
		}
	}
	private void requestNewMenus(String name){
		String memos = "吃吃吃吃吃吃吃吃\r\n";
		// Every new menu is created for the current member with the same fixed memo text; the
		// reply comes back through newMenusView.
		cookbookDetailsPresenter.requestNewMenus(name, memos, Tapplication.getMemberId(), 0);
	}

	private void requestAddToMyMenu(int menusId){
		// menusId is the tapped row position, used as an index into userMenusInfoList to get the
		// real menu id. For example, tapping row 2 sends the id of the third entry, together with
		// this screen's menuId and the member id.
		int id = userMenusInfoList.get(menusId).getMenusId();
		cookbookDetailsPresenter.requestAddToMyMenu(menuId, Tapplication.getMemberId(), id);
	}

	private void setAdapter(){
		// Runs on every menu list reply, so each reply gets a fresh adapter that replaces the
		// earlier one.
		CreateNewMenusAdapter adapter = new CreateNewMenusAdapter(this,userMenusInfoList);
		new_menus_recycler_view.setAdapter(adapter);
		new_menus_recycler_view.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		new_menus_recycler_view.setLayoutManager(layoutManager);
		new_menus_recycler_view.setItemAnimator(new DefaultItemAnimator());
		// The decoration is added only once; without this check each reload would stack another
		// gap.
		if (new_menus_recycler_view.getItemDecorationCount() == 0) {
			new_menus_recycler_view.addItemDecoration(new SpaceItemDecoration(10));
		}
		adapter.setOnItemClickListener(new IRecyclerItemClickListener() {

			@Override
			public void onItemClick(View view, int currentPosition) {
				requestAddToMyMenu(currentPosition);
			}
		});
	}
	/**
	 * 除第一项外，每项顶部留出间距
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {  
		private int space;  

		public SpaceItemDecoration(int space) {  
			this.space = space;  
		}  

		@Override  
		public void getItemOffsets(Rect outRect, View view,  
				RecyclerView parent, RecyclerView.State state) {  
			// space is applied as raw pixels. With space 10, rows at positions 1, 2 and on get
			// outRect.top = 10, while row 0 keeps 0.
			if(parent.getChildPosition(view) != 0)   
				outRect.top = space;  
		}  
	}  
	private void mDialog(){
		// A new PopupWindow is created on every call, and the field is pointed at it.
		popupWindow =new PopupWindow(this);
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUpView = mLayoutInflater.inflate(R.layout.add_menus, null);
		// Alpha 230 out of 255 leaves the popup background slightly see-through.
		popUpView.getBackground().setAlpha(230);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// Focusable lets the popup's EditText take keyboard input. Outside touches are turned off;
		// the code closes the popup from the close view, after a successful add and in onDestroy.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(popUpView);
		View rootview = mLayoutInflater.inflate(R.layout.titlebarlayout, null);
		popupWindow.showAsDropDown(rootview, 0, 0);
		// The popup's views are looked up after inflation and kept in fields for the click handler
		// and mHandler to use later.
		new_menus_close = (ImageView)popUpView.findViewById(R.id.new_menus_close);
		new_menus_image = (ImageView)popUpView.findViewById(R.id.new_menus_image);
		new_menus_name = (EditText)popUpView.findViewById(R.id.new_menus_name);
		new_menus_name_affirm = (TextView)popUpView.findViewById(R.id.new_menus_name_affirm);
		new_menus_recycler_view = (RecyclerView)popUpView.findViewById(R.id.new_menus_recycler_view);
		
		new_menus_close.setOnClickListener(this);
		new_menus_name_affirm.setOnClickListener(this);
	
		// The menu request is sent last, after new_menus_recycler_view is assigned, because its
		// reply is rendered into that view.
		userCentrePresenter.requestUserMenus(Tapplication.getMemberId());

	}
}
