/*
 * Connects a cookbook detail screen to CookbookDetailsProcess in both directions. Request methods
 * pass ids and text down to the process. The process, which receives this presenter in the
 * constructor, reports back through the ICookbookDetailsPresenter callbacks, and each callback
 * hands its JSON or flag straight to the matching view method. Nothing is parsed or cached here.
 */
package com.selvotra.app.Master;

import com.selvotra.app.Interface.ICookbookDetailsPresenter;
import com.selvotra.app.Interface.ICookbookDetailsView;
import com.selvotra.app.model.CookbookDetailsProcess;

import org.json.JSONObject;

public class CookbookDetailsPresenter implements ICookbookDetailsPresenter {

	private ICookbookDetailsView mICookbookDetailsView;
	private CookbookDetailsProcess mCookbookDetailsProcess;
	
	public CookbookDetailsPresenter(ICookbookDetailsView CookbookDetailsView) {
		this.mICookbookDetailsView = CookbookDetailsView;
		// Passing this is what lets the process reach the overridden callbacks below. The view is
		// stored first, so the field is already set when the process is built.
		mCookbookDetailsProcess = new CookbookDetailsProcess(this);
	}
	
	/**
	 * 发送请求，获取CookbookList数据
	 * @param mMenusId 菜谱ID
	 */
	public void requestCookbookList(long mMenusId){
		mCookbookDetailsProcess.getCookbookListImpl(mMenusId);
	}
	
	/**
	 * 发送请求，获取评论数据
	 * @param menuId 菜谱ID
	 */
	public void requestCommentDetails(long menuId){
		mCookbookDetailsProcess.requestCommentDetailsImpl(menuId);
	}
	
	/**
	 * 发送提交评论请求
	 * @param recordId 菜谱id
	 * @param memberId 用户id
	 * @param content 评论内容
	 * @param imgUrls 图片
	 */
	public void addCommentDetails(long recordId, long memberId, String content,String imgUrls){
		// The arguments reach addCommentDetailsImpl in the same order. All image URLs travel as a
		// single string.
		mCookbookDetailsProcess.addCommentDetailsImpl(recordId, memberId, content,imgUrls);
	}
	
	/**
	 * 执行获取评论详情的回调方法
	 */
	@Override
	public void getCommentDetails(JSONObject response) {
		// Results of the comment query go to getCommentDetailsView. The result of
		// addCommentDetails comes back separately through setCommentDetails.
		mICookbookDetailsView.getCommentDetailsView(response);
	}
	
	/**
	 * 执行提交评论的回调方法
	 */
	@Override
	public void setCommentDetails(JSONObject response){
		mICookbookDetailsView.addCommentDetailsView(response);
	}
	
	
	/**
	 * 发送请求，获取foundImpl数据
	 * @param mMenusId 菜谱ID
	 */
	public void requestFound(long mMenusId){
		mCookbookDetailsProcess.foundImpl(mMenusId);
	}
	
	
	/**
	 * 发送请求，新建菜单
	 * @param memusName
	 * @param memo
	 * @param memberId
	 * @param isPublish
	 */
	public void requestNewMenus(String memusName, String memo,
			long memberId, int isPublish){
		mCookbookDetailsProcess.newMenusImpl(memusName, memo, memberId, isPublish);
	}
	
	/**
	 * 发送请求添加到我的菜单
	 * @param menuId
	 * @param memberId
	 * @param menusId
	 */
	public void requestAddToMyMenu(long menuId, long memberId, long menusId){
		mCookbookDetailsProcess.addToMyMenuImpl(menuId, memberId, menusId);
	}
	
	@Override
	public void found(JSONObject response) {
		mICookbookDetailsView.foundView(response);
	}

	@Override
	public void newMenus(JSONObject response) {
		mICookbookDetailsView.newMenusView(response);
	}

	@Override
	public void addToMyMenu(JSONObject response) {
		mICookbookDetailsView.addToMyMenuView(response);
	}
	
	

	@Override
	public void addToShoppingbasket(boolean flag) {
		// Unlike the other callbacks, this one carries only a boolean, which is forwarded
		// unchanged.
		mICookbookDetailsView.addToShoppingbasketView(flag);
	}

}
