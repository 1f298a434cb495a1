/*
 * Shows the find tab of a cookbook detail screen. With only the find section of the shared layout
 * visible, it requests the found entries for the current menu id as soon as the view is created,
 * then lists them. Its button opens a full-screen popup for logged-in members that lists the
 * user's menus, lets them create a new menu, and adds the current recipe to a tapped menu. Every
 * presenter callback posts its JSON to mHandler under one of four message codes. handleMessage
 * checks retCode, then either updates the lists and adapters or shows retMsg. The popup's widgets
 * are fields assigned in mDialog and used by onClick and the handler, so those paths expect the
 * popup to have been built first.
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
import android.view.ViewGroup;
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
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.FoundBean;
import com.selvotra.app.bean.UserMenuBean;
import com.selvotra.app.bean.UserMenusInfo;
import com.selvotra.app.view.adapter.CookbookFindDetailsAdapter;
import com.selvotra.app.view.adapter.CreateNewMenusAdapter;
import com.selvotra.app.view.adapter.DefaultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 发现页面
 *
 */
public class CookbookFindDetailsFragment extends BaseUserCenterFragment implements ICookbookDetailsView,View.OnClickListener{
  private RecyclerView mRecyclerView;
  private Button findBtn;
  private CookbookFindDetailsAdapter findDetailAdapter;
  private CookbookDetailsPresenter cookbookDetailsPresenter;
  /**
   * The handler replaces this reference wholesale on each response, so setfindDetailAdapter builds
   * a new adapter around the new list.
   */
  private List<FoundBean> foundBeanList = new ArrayList<FoundBean>();
  /**
   * Positions in this list match the popup adapter's item positions, which requestAddToMyMenu uses
   * as indexes.
   */
  private List<UserMenusInfo> userMenusInfoList = new ArrayList<UserMenusInfo>();
  
  private PopupWindow popupWindow;
  private ImageView new_menus_close,new_menus_image;
  private EditText new_menus_name;
  private TextView new_menus_name_affirm;
  private RecyclerView new_menus_recycler_view;
  
  /**
   * Message codes for mHandler, one for each presenter callback this fragment handles.
   */
  private static final int  GETFINDIMFORMATION = 1;
  private static final int  GETMENUSIMFORMATION = 2;
  private static final int  NEWMENUSIMFORMATION = 3;
  private static final int  ADDTOMYMENNU = 4;
	 
 @Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	View v = inflater.inflate(R.layout.dynamic_update, null);
	cookbookDetailsPresenter = new CookbookDetailsPresenter(this);
	mRecyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
	init(v);
	// Fires as soon as the view exists; the result arrives through foundView.
	requestNetword();
	return v;
 }
 
 @Override
 public UserCentrePresenter getUserCentrePresenter() {
	return  new UserCentrePresenter(getActivity(), this); 
 }
 
 private void init(View v){
	LinearLayout coobook_details_layout = (LinearLayout)v.findViewById(R.id.coobook_details_layout);
	coobook_details_layout.setVisibility(View.GONE);
	LinearLayout coobook_comment_details_layout = (LinearLayout)v.findViewById(R.id.coobook_comment_details_layout);
	coobook_comment_details_layout.setVisibility(View.GONE);
	LinearLayout coobook_find_details_layout =(LinearLayout)v.findViewById(R.id.coobook_find_details_layout);
	// Only the find section stays visible; the other two tab sections are hidden.
	coobook_find_details_layout.setVisibility(View.VISIBLE);
	findBtn = (Button)v.findViewById(R.id.findBtn);
	findBtn.setOnClickListener(this);

  }
 
 private void requestNetword(){
	int menuId = Tapplication.menuDetailsBean.getMenuDto().getMenuId();
	cookbookDetailsPresenter.requestFound(menuId);
 }
 

  private void none(){
		// Swaps in a DefaultAdapter, using the same layout manager and animator setup as
		// setfindDetailAdapter.
		DefaultAdapter defaultAdapter = new DefaultAdapter(getActivity(), 2, false);
		mRecyclerView.setAdapter(defaultAdapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
  }
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
	 super.onActivityCreated(savedInstanceState);
  }
  
  private void setfindDetailAdapter(){
	// Skipped while detached, because the adapter and layout manager both need the activity.
	if (getActivity() != null) {
	    findDetailAdapter = new CookbookFindDetailsAdapter(getActivity(),foundBeanList);
		mRecyclerView.setAdapter(findDetailAdapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());	
	}  
  }
  
  /**  
   * Description:获取RecyclerView的高度
   * @return
   * Other..:
   *
   */
  public int getRecyclerViewHeight(){
	 // Returns the laid-out height, which is 0 before the first layout pass.
	 return mRecyclerView.getHeight();
  }

@Override
public void getCommentDetailsView(org.json.JSONObject obj) {
	
}

@Override
public void addCommentDetailsView(org.json.JSONObject obj) {
	
}

@Override
public void foundView(org.json.JSONObject obj) {
	mHandler.obtainMessage(GETFINDIMFORMATION, obj).sendToTarget();
}

@Override
public void newMenusView(org.json.JSONObject obj) {
	mHandler.obtainMessage(NEWMENUSIMFORMATION, obj).sendToTarget();
}

@Override
public void addToMyMenuView(org.json.JSONObject obj) {
	mHandler.obtainMessage(ADDTOMYMENNU, obj).sendToTarget();
}

private Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		   case GETFINDIMFORMATION:
		        JSONObject result1 = JSON.parseObject(msg.obj.toString());
		        int retCode1 = result1.getInteger("retCode");
			    if(retCode1==1){
			       JSONArray array = result1.getJSONArray("retObj");
			       // The retObj array is re-serialized and mapped into FoundBean objects.
			       foundBeanList = FastJsonUtil.getObjects(array.toJSONString(), FoundBean.class);
				   setfindDetailAdapter();
			    }else{
			       Tapplication.showErrorToast(result1.getString("retMsg"));
			    }
			 break;
		   case GETMENUSIMFORMATION:
			    JSONObject result2 = JSON.parseObject(msg.obj.toString());
			    int retCode2 = result2.getInteger("retCode");
			    if(retCode2==1){
				    List<UserMenuBean> list  = new ArrayList<UserMenuBean>();
				    JSONArray array2 = result2.getJSONArray("retObj");
				    list = FastJsonUtil.getObjects(array2.toJSONString(), UserMenuBean.class);
				    // Only the first UserMenuBean's collection is used; for example, retObj
				    // [{collection:[A,B]}] yields the list A, B.
				    userMenusInfoList =  list.get(0).getCollection();
			        setAdapter();
			    }else{
			        Tapplication.showErrorToast(result2.getString("retMsg"));
			    }
			 break;
	       case NEWMENUSIMFORMATION:
		        JSONObject result3 = JSON.parseObject(msg.obj.toString());
			    int retCode3 = result3.getInteger("retCode");
			    if(retCode3==1){
			       // On success, the name field collapses and the button returns to its first
			       // label. The menus are then reloaded, so the new menu appears when
			       // GETMENUSIMFORMATION rebuilds the popup list.
			       new_menus_name.setVisibility(View.GONE);
			       new_menus_name_affirm.setText("新建菜单");
			       userCentrePresenter.requestUserMenus(Tapplication.getMemberId());
			    }else{
			       String errorMsg = result3.getString("retMsg");
			       Tapplication.showErrorToast(errorMsg);
			    }
		  break;
	     case ADDTOMYMENNU:
		      JSONObject result4 = JSON.parseObject(msg.obj.toString());
		      int retCode4 = result4.getInteger("retCode");
		      if(retCode4==1){
		         // Nulling the field after dismissing lets later close clicks skip the dismiss.
		         if(popupWindow!=null){
		       	   popupWindow.dismiss();
		    	   popupWindow = null;
    		      }
			   Tapplication.showErrorToast("已成功加入菜单");
		      } else{
		         String errorMsg = result4.getString("retMsg");
			     Tapplication.showErrorToast(errorMsg);
		      }
		  break;
		default:
			break;
		}
	}	
};

@Override
public void onClick(View v) {
	switch (v.getId()) {
	   case R.id.findBtn:
		   // A member id of 0 means not logged in, so the user goes to login instead of the popup.
		   if(Tapplication.getMemberId()==0){
		      Intent intent = new Intent(getActivity(),LoginActivity.class);
		      getActivity().startActivity(intent);
		   }
		   else{
		      mDialog();
		    }	   	
		   break;
       case R.id.new_menus_close:
	      if(popupWindow!=null){
	    	 popupWindow.dismiss();
	    	 popupWindow =null;
	       }
	      break;
	   case R.id.new_menus_name_affirm:
		  // The button's own label is its state. The first click reveals the name field and raises
		  // the keyboard, and the second click submits the trimmed name; for example, "  " trims
		  // to empty and shows the name-required toast.
		  String tempText = new_menus_name_affirm.getText().toString();
		  if("新建菜单".equals(tempText)){
			  new_menus_name.setVisibility(View.VISIBLE);
			  new_menus_name_affirm.setText("确认");
			  //获取焦点请求  
			  new_menus_name.setFocusable(true);
			  new_menus_name.setFocusableInTouchMode(true);
			  new_menus_name.requestFocus();
			  //弹出输入法 
		      InputMethodManager inputManager = (InputMethodManager) new_menus_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		      inputManager.showSoftInput(new_menus_name, 0); 
		  }
		  else if("确认".equals(tempText)){
			  String menusName = new_menus_name.getText().toString().trim();
			  if(menusName.length()>0){
			     requestNewMenus(menusName);
			  }
			  else{
				 Tapplication.showErrorToast((getResources().getString(R.string.editcook_name)));
			  }
		  }
		  break;
	    default:
			break;
	}
	
}

  /**
  * Description:创建新菜单
  * Other..:
  *
  */
private void requestNewMenus(String name){
	// Every new menu is created with this fixed memo, and 0 is passed as the last argument.
	String memo = "吃吃吃吃吃吃吃吃\r\n";
	cookbookDetailsPresenter.requestNewMenus(name, memo, Tapplication.getMemberId(), 0);
}

/**
 * Description: 我的加入到菜单
 * Other..:
 *
 */
private void requestAddToMyMenu(int i){
	int menuId = Tapplication.menuDetailsBean.getMenuDto().getMenuId();
	// The tapped position picks the menus id of the target menu from userMenusInfoList.
	int menusId = userMenusInfoList.get(i).getMenusId();
	cookbookDetailsPresenter.requestAddToMyMenu(menuId, Tapplication.getMemberId(), menusId);
}

private void setAdapter(){
	CreateNewMenusAdapter adapter = new CreateNewMenusAdapter(getActivity(),userMenusInfoList);
	new_menus_recycler_view.setAdapter(adapter);
	new_menus_recycler_view.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    new_menus_recycler_view.setLayoutManager(layoutManager);
	new_menus_recycler_view.setItemAnimator(new DefaultItemAnimator());
	int spacingInPixels = 10;
	// setAdapter runs again after each menu reload. Adding the decoration only when none exists
	// keeps the 10-pixel gaps from stacking.
	if (new_menus_recycler_view.getItemDecorationCount() == 0) {
		new_menus_recycler_view.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
	}
	adapter.setOnItemClickListener(new IRecyclerItemClickListener() {
	 @Override
	 public void onItemClick(View view, int position) {
		requestAddToMyMenu(position);
	 }
    });
}

/**
 * Adds a top offset to every item except position 0, which gives gaps between items without a gap
 * above the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int space;
    public SpaceItemDecoration(int space) {
        this.space=space;
    } 

    @Override
    public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
       if(parent.getChildPosition(view)!=0){
          outRect.top=space;
       }
}}

private void mDialog(){
	    //创建PopupWindow布局事例   
		popupWindow = new PopupWindow(getContext());  
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		View view = inflater.inflate(R.layout.add_menus, null);   
		// An alpha of 230 out of 255 makes the popup background slightly translucent.
		view.getBackground().setAlpha(230);
		//设置PopupWindow的高和宽   
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);   
		 //设置PopupWindow背景   
		popupWindow.setBackgroundDrawable(null);  
        // The popup is focusable so its EditText can take keyboard input, and touches outside it
        // do not dismiss it.
        popupWindow.setFocusable(true);//获取焦点
        popupWindow.setOutsideTouchable(false);//点击弹窗外不隐藏
		 //设置PopupWindow布局  
		popupWindow.setContentView(view);  
		popupWindow.showAsDropDown(inflater.inflate(R.layout.titlebarlayout,null),0,0);  
		new_menus_close = (ImageView)view.findViewById(R.id.new_menus_close);
		new_menus_image = (ImageView)view.findViewById(R.id.new_menus_image);
		new_menus_name =  (EditText)view.findViewById(R.id.new_menus_name);
		new_menus_name_affirm = (TextView)view.findViewById(R.id.new_menus_name_affirm);
		new_menus_recycler_view = (RecyclerView)view.findViewById(R.id.new_menus_recycler_view);
		new_menus_close.setOnClickListener(this);
		new_menus_name_affirm.setOnClickListener(this);
		// Runs after the widgets above are found, because the response fills
		// new_menus_recycler_view through setAdapter.
		userCentrePresenter.requestUserMenus(Tapplication.getMemberId());
	}

@Override
public void userMenusView(org.json.JSONObject obj) {
	// Posts the user-menus response under GETMENUSIMFORMATION so the popup list is built on the
	// handler's looper.
	mHandler.obtainMessage(GETMENUSIMFORMATION, obj).sendToTarget();
}

@Override
public void addToShoppingbasketView(boolean isSuccess) {
	
}



}
