/*
 * Shows the basic-information tab of a cookbook detail screen. It reuses the shared dynamic_update
 * layout with the other tab sections hidden, hosts a CookbookDetailsAdapter in the RecyclerView,
 * and offers a favorite button and an add-to-basket button. Favorite state is read from the global
 * Tapplication.menuDetailsBean on every resume. A favorite click goes through the inherited
 * userCentrePresenter, and its favoriteView callback posts the JSON to mHandler, which flips the
 * button's label and icon. After the activity is created, a registered DetailsLinstener receives
 * the adapter's edit height, so the host must register one before that point whenever an adapter
 * exists.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.ICookbookDetailsView;
import com.selvotra.app.Master.CookbookDetailsPresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenuDetailsBean;
import com.selvotra.app.view.adapter.CookbookDetailsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Description: 基本信息页面
 *
 */

public class CookbookDetailsFragment extends BaseUserCenterFragment implements ICookbookDetailsView, View.OnClickListener{
	/**
	 * Tag for the lifecycle log written in onActivityCreated.
	 */
	private static String TAG = "CookbookDetailsFragment";
	private RecyclerView mRecyclerView;
	private CookbookDetailsAdapter adapter;
	/**
	 * The "UserInfo" preferences that onClick reads memberId from; a stored 0, or no value at all,
	 * counts as not logged in.
	 */
	private SharedPreferences sp;
	private LinearLayout favoriteBtn;
	private ImageView favoriteBtnImage;//喜欢图片
	private TextView favoriteBtnText;
	private LinearLayout addMenuListBtn;//加入菜篮
	private ImageView addMenuListBtnImage;
	private TextView addMenuListBtnText;
	/**
	 * Created in onCreateView and used by addMenuList; its responses come back through the
	 * ICookbookDetailsView callbacks below.
	 */
	private CookbookDetailsPresenter mCookbookDetailsPresenter; 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The layout is shared with the other cookbook detail tabs, and init hides the sections
		// that belong to them.
		View v = inflater.inflate(R.layout.dynamic_update, null);
		mCookbookDetailsPresenter = new CookbookDetailsPresenter(this);
		// Must be set before any click can arrive, because onClick dereferences sp for the member
		// id.
		sp=getActivity().getSharedPreferences("UserInfo",Context.MODE_PRIVATE);//用户信息文件  
		init(v);
		return v;
	}
 	
 
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return  new UserCentrePresenter(getActivity(), this); 
	}
	
	public void onResume(){
	    super.onResume();
	    // Paired with onPageEnd in onPause under the same page name, so the analytics page span
	    // covers the time this tab is visible.
	    MobclickAgent.onPageStart("菜谱详情页面之基本信息页面"+getActivity());
	    MenuDetailsBean menuDetailsBean = Tapplication.menuDetailsBean;
	    // Re-reading the global bean on each resume picks up favorite changes made elsewhere. The
	    // label strings set here must match the ones mHandler compares against, or a later toggle
	    // will not change the button.
	    if(menuDetailsBean.isFavorite()){
	       
	       favoriteBtnText.setText("取消喜欢");
	       favoriteBtnImage.setImageResource(R.drawable.ic_heart_selected);
	    }
	    else{
	  	  
	  	  favoriteBtnText.setText("喜欢一下");
	  	  favoriteBtnImage.setImageResource(R.drawable.ic_heart);
	   }
	}
	
	@Override
	public void onPause() {
         super.onPause();
         MobclickAgent.onPageEnd("菜谱详情页面之基本信息页面"+getActivity());
	}
	
	private void init(View v){
	    mRecyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);   
		LinearLayout coobook_details_layout = (LinearLayout)v.findViewById(R.id.coobook_details_layout);
		// All three tab-specific sections are hidden, so this tab shows only the RecyclerView and
		// the two buttons.
		coobook_details_layout.setVisibility(View.GONE);
		LinearLayout coobook_comment_details_layout = (LinearLayout)v.findViewById(R.id.coobook_comment_details_layout);
		coobook_comment_details_layout.setVisibility(View.GONE);
		LinearLayout coobook_find_details_layout =(LinearLayout)v.findViewById(R.id.coobook_find_details_layout);
		coobook_find_details_layout.setVisibility(View.GONE);
		favoriteBtn = (LinearLayout)v.findViewById(R.id.favoriteBtn);//喜欢View
		favoriteBtnImage = (ImageView)v.findViewById(R.id.favoriteBtnImage);
		favoriteBtnText = (TextView)v.findViewById(R.id.favoriteBtnText);
		addMenuListBtn = (LinearLayout)v.findViewById(R.id.addMenuListBtn);//加入菜篮子View
		addMenuListBtnImage = (ImageView)v.findViewById(R.id.addMenuListBtnImage);
		addMenuListBtnText = (TextView)v.findViewById(R.id.addMenuListBtnText);
		View viewTest=v.findViewById(R.id.tv_space);
		// Resource id 0 clears the spacer's background drawable.
		viewTest.setBackgroundResource(0);
		
		favoriteBtn.setOnClickListener(this);
		addMenuListBtn.setOnClickListener(this);
		
		// The adapter is created only while the fragment is attached; onActivityCreated and
		// getRecyclerViewHeight both skip it when it is null.
		if (getActivity() != null) {
		   adapter = new CookbookDetailsAdapter(getActivity());
	   }
	   
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		if (adapter != null) {
			mRecyclerView.setAdapter(adapter);
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		    // Reports the adapter's edit height to the listener registered through
		    // registerDetailsLinstener.
		    linstener.listener(adapter.getEditHeight());
		}
	}


	@Override
	public void favoriteView(org.json.JSONObject obj) {
		// Forwards the response to mHandler with what = 1, so parsing and view changes run in
		// handleMessage on the handler's looper.
		mHandler.obtainMessage(1, obj).sendToTarget();
	}
	  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		   case R.id.favoriteBtn://喜欢一下
		        // A missing memberId reads as 0, which sends the user to LoginActivity instead of
		        // sending a request.
		        int userId = sp.getInt("memberId", 0);
		        if(userId==0){
		           Intent intent = new Intent(getActivity(),LoginActivity.class);
		           getActivity().startActivity(intent);
		        }
		        else{
		         if(Utils.isNetworkAvailable(getActivity())){
		           	// The favorite request is keyed by the global bean's current menu id and the
		           	// stored member id.
		           	int menuId = Tapplication.menuDetailsBean.getMenuDto().getMenuId();
				    userCentrePresenter.requestFavorite(menuId,userId);
		         }else{
		            Tapplication.showErrorToast("网络不可用,请检查网络连接.");
		         }
		       }
			    break;
		   case  R.id.addMenuListBtn://加入菜篮子
			    addMenuList();
			    break;
		   default:
			  break;
	    }
	}
	
	
	/**
	 * Description:加入菜篮子
	 * Other..:
	 *
	 */
	private void addMenuList(){
		   // Nothing happens, and no toast is shown, when external storage is not mounted.
		   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// 存在sdcard  
               String path = Environment.getExternalStorageDirectory()+"/selvotra/菜篮子" ;
               File f=new File(path);
               if(!f.exists()){
            	   f.mkdirs();
               }
               // Each recipe already in the basket is one file in this folder.
               String[] names = f.list();     
               // The check is strictly greater than 20: with 20 entries the add still proceeds,
               // and with 21 the basket-full toast is shown.
               if(names.length>20){
            	   Tapplication.showErrorToast(getResources().getString(R.string.basket_is_full));
            	   return;
               }
               for(String name : names){
            		  // The file name is built from the menu id; for example, menu id 42 gives
            		  // FoodBasket42.txt, and a matching entry means the recipe was already added.
            		  String make_name="FoodBasket"+Tapplication.menuDetailsBean.getMenuDto().getMenuId()+".txt";
            		  if (make_name.equals(name)) {
            			  Tapplication.showErrorToast("您已经加入过菜篮子了");
            			  return;
            		  }
            	 }
               mCookbookDetailsPresenter.requestCookbookList(Tapplication.menuDetailsBean.getMenuDto().getMenuId());
               Tapplication.showErrorToast("成功加入菜篮子");
		    }	
		   
	}
	
	@Override
	public void getCommentDetailsView(org.json.JSONObject obj) {
		
	}


	@Override
	public void addCommentDetailsView(org.json.JSONObject obj) {
		
	}


	@Override
	public void foundView(org.json.JSONObject obj) {
		
	}


	

	/**
	 * Runs all JSON handling and widget updates on the looper this handler was created on.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			   case 1:			
				   Log.e("喜欢--->", msg.obj.toString());
				   JSONObject result = JSON.parseObject(msg.obj.toString());
					// A retCode of 1 means success; any other value shows the server's retMsg
					// instead.
					int returnCode = result.getInteger("retCode");
					if(returnCode==1)
					{
					  // The direction of the toggle is decided by the current label text, not by
					  // the bean. A label matching neither string leaves the button unchanged.
					  if("喜欢一下".equals(favoriteBtnText.getText().toString())){
					      favoriteBtnText.setText("取消喜欢");
					      favoriteBtnImage.setImageResource(R.drawable.ic_heart_selected);
						  Tapplication.showErrorToast("喜欢成功");
					   }
					   else if("取消喜欢".equals(favoriteBtnText.getText().toString()))   {
						  favoriteBtnText.setText("喜欢一下");
						  favoriteBtnImage.setImageResource(R.drawable.ic_heart);
						  Tapplication.showErrorToast("取消成功");
					   }
					   
					}
					else
					{
						Tapplication.showErrorToast(result.getString("retMsg"));
					}
				
				break;
				case 2:
					 Log.e("addCart------------>", msg.obj.toString());
					break;							
				default:
					break;
			}
		}	
	};
	
	


	@Override
	public void newMenusView(org.json.JSONObject obj) {
		
	}


	@Override
	public void addToMyMenuView(org.json.JSONObject obj) {
		
	}
	
	/**
	 * Description:获取RecyclerView的高度
	 * @return
	 * Other..:
	 *
	 */
	public int getRecyclerViewHeight(){
	    // Returns 0 when no adapter was created, for example when init ran while detached.
	    int height = 0;
		if(adapter != null){
		   height = adapter.getEditHeight();
		}
		return height;
	}
	
	/**
	 * Description: RecyclerView高度的回调接口
	 * Other..:
	 *
	 */
	public interface DetailsLinstener{
		public void listener(int height);
	}

	/**
	 * Description:注册回调
	 * @param linstener
	 * Other..:
	 *
	 */
	public void registerDetailsLinstener(DetailsLinstener linstener){
	    this.linstener = linstener;
	}
    /**
     * Stays null until registerDetailsLinstener is called.
     */
    private DetailsLinstener linstener = null;


	@Override
	public void addToShoppingbasketView(boolean isSuccess) {
		
	}


}
