/*
 * Shows the comments for the recipe whose id Tapplication holds, either in a RecyclerView or as an
 * empty-state message. Loading runs through the handler: init queues a request, the presenter's
 * getCommentDetailsView callback queues the reply, and parsing refreshes the list and then queues
 * an estimate of the list's total height. When the comment screen, opened with request code 1,
 * returns RESULT_OK, the comments are loaded again. Page start and end are reported to Umeng
 * analytics in onResume and onPause.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.ICookbookDetailsView;
import com.selvotra.app.Master.CookbookDetailsPresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookComment;
import com.selvotra.app.com.king.photo.activity.CommentActivity;
import com.selvotra.app.view.adapter.CookbookCommentDetailsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ICookbookDetailsView but acts only on the comment-list reply; the other callbacks are
 * empty.
 */
public class CookbookCommentDetailsFragment extends BaseFragment implements View.OnClickListener ,ICookbookDetailsView{
	private static String TAG = "CookbookCommentDetailsFragment";
	private CookbookDetailsPresenter mCookbookDetailsPresenter;
	private RecyclerView mRecyclerView;
	private Button reviewBtn;
	private List<CookbookComment> CookbookCommentList = new ArrayList<CookbookComment>();
	private LinearLayout cookbookNodata;
	private TextView cookbookNodataText;

	/**
	 * The "UserInfo" preferences, read for the stored memberId when the review button is clicked.
	 */
	private SharedPreferences sp;

	/**
	 * Message what codes for the handler: request comments, parse the reply, and recompute the
	 * height.
	 */
	private static final int REQUEST_COMMENT_DETAILS = 1;
	private static final int PARSEJSONOBJ = 2;
	private static final int RECYCLEVIEW_TOTALHEIGHT = 3;

	private CookbookCommentDetailsAdapter adapter;

	/**
	 * Estimated list height in pixels, 0 until the first successful parse; read through
	 * getRecycleViewTotalHeight.
	 */
	private int RecycleViewTotalHeight = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dynamic_update, null);
		sp = getActivity().getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		init(v);
		return v;
	}
	private void init(View v){
		cookbookNodata = (LinearLayout)v.findViewById(R.id.cookbook_nodata);
		cookbookNodataText = (TextView)v.findViewById(R.id.cookbook_nodata_text);
		mRecyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
		((LinearLayout)v.findViewById(R.id.coobook_details_layout)).setVisibility(View.GONE);
		((LinearLayout)v.findViewById(R.id.coobook_comment_details_layout)).setVisibility(View.GONE);
		((LinearLayout)v.findViewById(R.id.coobook_find_details_layout)).setVisibility(View.GONE);
		reviewBtn = (Button)v.findViewById(R.id.reviewBtn);
		reviewBtn.setVisibility(View.GONE);
		reviewBtn.setOnClickListener(this);
		mCookbookDetailsPresenter=new CookbookDetailsPresenter(this);
		// The first request is queued instead of called directly, so it runs after onCreateView
		// has returned the view.
		handler.obtainMessage(REQUEST_COMMENT_DETAILS).sendToTarget();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
	}
	/**
	 * Handler() binds to the looper of the constructing thread. Messages posted here are handled
	 * in order on that thread, so the height pass runs after updateUI has shown the new list.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_COMMENT_DETAILS:
				requestCommentDetails();
				break;
			case PARSEJSONOBJ:
				parseCommentDetailsJson(msg.obj);
				break;
			case RECYCLEVIEW_TOTALHEIGHT:
				RecycleViewTotalHeight = getRecyclerViewHeight();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 请求菜谱详情的评论页面
	 */
	private void requestCommentDetails(){
		mCookbookDetailsPresenter.requestCommentDetails(Tapplication.getMenuId());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reviewBtn:
			// memberId 0 means no stored member, so the user is sent to LoginActivity; otherwise
			// the comment screen opens for a result with request code 1.
			int memberId = sp.getInt("memberId", 0);
			if (memberId == 0) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),CommentActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK; any other result, such as a cancelled comment, leaves the
			// list as it is.
			if (resultCode == -1) {
				handler.obtainMessage(REQUEST_COMMENT_DETAILS).sendToTarget();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Estimates the height by measuring each comment's text with a default Paint, adding 130 dp
	 * for a comment with images, then 60 dp per comment. Example: two comments that each measure
	 * 20 px, the first with images, where 130 dp is 260 px and 60 dp is 120 px:
	 * (20+260)+(20+0)=300, plus 2*120 gives 540.
	 */
	private int getRecyclerViewHeight(){
		int totalHeight = 0;
		Paint mPaint = new Paint();
		Rect mRect = new Rect();
		int numberTextHeight = 0;
		for (int i=0; i<CookbookCommentList.size(); i++) {
			String strComment = CookbookCommentList.get(i).getContent();
			mPaint.getTextBounds(strComment, 0, strComment.length(), mRect);
			int strHeight = mRect.height();
			int recycleViewItemTopMargin = 0;
			// A null or empty image list adds no extra height.
			if (CookbookCommentList.get(i).getImages()!=null&&CookbookCommentList.get(i).getImages().size() >0) {
				recycleViewItemTopMargin = Utils.dip2px(getActivity(), 130);
			}
			int totalStrHeight = strHeight + recycleViewItemTopMargin; 
			numberTextHeight+= totalStrHeight;
		}

		totalHeight = numberTextHeight + Utils.dip2px(getActivity(), 20*3)*CookbookCommentList.size();
		return totalHeight;
	}
	public int getRecycleViewTotalHeight(){
		return RecycleViewTotalHeight;
	}
	@Override
	public void getCommentDetailsView(JSONObject object) {
		handler.obtainMessage(PARSEJSONOBJ, object).sendToTarget();
	}

	@Override
	public void addCommentDetailsView(JSONObject object) {
		
	}

	@Override
	public void foundView(JSONObject object) {
		
	}

	@Override
	public void newMenusView(JSONObject object) {
		
	}
	@Override
	public void addToShoppingbasketView(boolean data) {
		
	}
	@Override
	public void addToMyMenuView(JSONObject object) {
		
	}
	/**
	 * 用于解析评论实体
	 */
	private void parseCommentDetailsJson(Object object){
		com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(object.toString());
		// retCode 1 is success; any other code shows retMsg and keeps the current list.
		if(jsonObj.getInteger("retCode")==1){
			JSONArray jsonArray = jsonObj.getJSONArray("retObj");
			if (jsonArray.toJSONString() != null) {
				// The parsed list replaces the field, so updateUI and the later height pass both
				// see the new data.
				CookbookCommentList = FastJsonUtil.getObjects(jsonArray.toJSONString(), CookbookComment.class);
				updateUI();
				handler.obtainMessage(RECYCLEVIEW_TOTALHEIGHT).sendToTarget();
			}		
		}else {
			Tapplication.showErrorToast(jsonObj.getString("retMsg"));
		}
	}

	private void updateUI(){
		if (CookbookCommentList != null && CookbookCommentList.size()>0) {
			mRecyclerView.setVisibility(View.VISIBLE);
			cookbookNodata.setVisibility(View.GONE);
			// The adapter is created once, and only while the fragment is attached to an activity;
			// later replies hand the new list to the existing adapter.
			if (adapter == null) {
				if (getActivity() !=null) {
					adapter = new CookbookCommentDetailsAdapter(getActivity(),CookbookCommentList);
					mRecyclerView.setAdapter(adapter);
					mRecyclerView.setHasFixedSize(true);
					mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
					mRecyclerView.setItemAnimator(new DefaultItemAnimator());

				}
			}else{
				adapter.changeData(CookbookCommentList);
				adapter.notifyDataSetChanged();
			}
		}else {
			// An empty list hides the RecyclerView and shows the no-data panel with its message.
			mRecyclerView.setVisibility(View.GONE);
			cookbookNodata.setVisibility(View.VISIBLE);
			cookbookNodataText.setText("还没有任何人评论过这道菜噢");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that onResume started, under the same name built from the host activity.
		MobclickAgent.onPageEnd("菜谱详情页面之评论信息页面："+getActivity());
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("菜谱详情页面之评论信息页面："+getActivity());
	}
}
