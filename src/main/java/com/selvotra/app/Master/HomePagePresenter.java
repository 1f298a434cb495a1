/*
 * Mediates between the home page view and HomePageProcess. Each request method forwards its
 * arguments to one process call. The process, built with this presenter as its callback target,
 * returns results through the IHomePagePresenter methods, which pass the JSON or image bytes to
 * the view unchanged. Paged variants pass pageNo and pageSize through without checks.
 * requestDeviceList reads the member id from Tapplication at call time instead of taking it as a
 * parameter. The two delete requests hand their own IHandlerView to the process together with the
 * ids.
 */
package com.selvotra.app.Master;

import android.content.Context;

import com.selvotra.app.Interface.IHandlerView;
import com.selvotra.app.Interface.IHomePagePresenter;
import com.selvotra.app.Interface.IHomePageView;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.model.HomePageProcess;

import org.json.JSONObject;

public class HomePagePresenter implements IHomePagePresenter {

	private IHomePageView homePageView;
	private HomePageProcess homePageProcess;

	public HomePagePresenter(Context context,IHomePageView homePageView) {
		// The process is constructed before homePageView is assigned. A callback fired during
		// process construction would find the view still null.
		this.homePageProcess = new HomePageProcess(context, this);
		this.homePageView = homePageView;
	}

	/**
	 * 发送请求，获取首页的轮播图
	 */
	public void requestIndex() {
		homePageProcess.getIndexImpl();
	}

	/**
	 * 获取主页信息
	 */
	public void requestHomePage() {
		
		homePageProcess.getHomePage();

	}

	/**
	 * pageNo and pageSize are forwarded as given, with no bounds or defaults applied here.
	 */
	public void requestHomePageV3(int pageNo,int pageSize) {
		homePageProcess.getHomePageV3(pageNo,pageSize);
	}

	/**
	 * 获取所有的分类的url
	 */
	public void requestClassifyUrlV3() {
		homePageProcess.getClassifyUrlV3();
	}

	/**
	 * 获取所有的设备列表
	 */
	public void requestDeviceList() {
		// The member id is looked up when the request is made, so it reflects whatever
		// Tapplication holds at that moment.
		homePageProcess.getDeviceList(Tapplication.getMemberId());
	}

	/**
	 * 发送请求，获取首页的热门见
	 */
	public void requestPicImage() {
		homePageProcess.getHomePagePicImpl();
	}

	/**
	 * 发送请求，首页的推荐菜
	 */
	public void requestMenusImage() {
		homePageProcess.getHomePageMenusImpl();
	}

	/**
	 * 发送请求，获取首页的热门菜谱(排行）
	 */
	public void requestRunkListImage() {
		homePageProcess.getHomePageRunkListImpl();
	}

	/**
	 * 发送请求，获取首页的图片
	 * 
	 * @param mImageUrl
	 */
	public void requestImage(String mImageUrl) {
		homePageProcess.getHomePageImageImpl(mImageUrl);
	}

	/**
	 * 发送请求，获取菜谱详情
	 * 
	 * @param menuId 菜谱ID
	 * @param memberId 用户ID
	 */
	public void requestMenuInfo(int menuId, int memberId) {
		// This takes int ids. requestMenuInfoV3 below takes long ids and calls a different process
		// method, getMenuInfoV3.
		homePageProcess.getMenuInfoImpl(menuId, memberId);
	}

	public void requestMenuInfoV3(long menuId, long memberId) {
		homePageProcess.getMenuInfoV3(menuId, memberId);
	}

	/**
	 * 发送请求，获取菜单列表某一项的具体描述信息
	 * 
	 * @param menusId 菜单ID
	 * @param memberId 用户ID
	 */
	public void requestMenus(long menusId, long memberId) {
		homePageProcess.getMenusImpl(menusId, memberId);
	}

	/**
	 * 发送请求，删除我的菜单列表中的菜谱
	 * 
	 * @param menuId 菜谱ID
	 * @param memberId 用户ID
	 * @param menusId 菜单ID
	 * @param iHandlerView handler回调
	 */
	public void requestDelMenus(long menuId, long memberId, long menusId,
			IHandlerView iHandlerView) {
		// The handler travels with the request into the process. No callback in this class is tied
		// to delete results.
		homePageProcess.getMenuDelImpl(menuId, memberId, menusId, iHandlerView);
	}

	/**
	 * 发送请求，删除我的菜单
	 * 
	 * @param memberId 用户ID
	 * @param menusId 菜单ID
	 * @param iHandlerView handler回调
	 */
	public void requestMenusDelAction(long memberId, long menusId,
			IHandlerView iHandlerView) {
		homePageProcess.getMenusDelActionImpl(memberId, menusId, iHandlerView);
	}

	/**
	 * 发送请求，获取某种类型的排行榜菜谱列表
	 * 
	 * @param mMenuTypeId 某一类型菜谱的ID
	 */
	public void requestRank(long mMenuTypeId) {
		homePageProcess.getIndexRankImpl(mMenuTypeId);
	}

	/**
	 * 发送请求，获取当前分类下的次级分类的轮播图信息
	 * 
	 * @param mClassifyId 当前的分类ID
	 */
	public void requestSubClassify(long mClassifyId, int pageNo, int pageSize) {
		// The classify id and both paging values go to getSubClassify. requestSecondClassify below
		// passes the same three values to getSecondClassify instead.
		homePageProcess.getSubClassify(mClassifyId, pageNo, pageSize);
	}

	public void requestSecondClassify(long mClassifyId, int pageNo, int pageSize) {
		homePageProcess.getSecondClassify(mClassifyId, pageNo, pageSize);
	}

	/**
	 * 发送请求，获取首页菜谱动态
	 * 
	 * @param memberId 用户ID
	 */
	public void requestDynamic(long memberId) {
		homePageProcess.getDynamicImpl(memberId);
	}

	/**
	 * This is the paged form of requestDynamic and calls a separate process method. getDynamic and
	 * getDynamicPage below are also separate callbacks with separate view methods.
	 */
	public void requestDynamicPage(long memberId, int pageNo, int pageSize) {
		homePageProcess.getDynamicPageImpl(memberId, pageNo, pageSize);
	}

	/**
	 * 执行获取首页的回调方法
	 */
	@Override
	public void getIndex(JSONObject response) {
		// Each callback maps one-to-one onto a view method. The response object is passed through
		// untouched, including when it is null.
		homePageView.getIndexView(response);
	}

	/**
	 * 执行获取分类回调方法
	 */
	@Override
	public void getClassify(JSONObject response) {
		homePageView.getClassifyView(response);
	}

	/**
	 * 执行获取热门见回调方法
	 */
	@Override
	public void getHomePagePic(JSONObject response) {
		homePageView.getHomePagePicView(response);
	}

	/**
	 * 执行推荐菜回调方法
	 */
	@Override
	public void getHomePageMenus(JSONObject response) {
		homePageView.getHomePageMenusView(response);
	}

	/**
	 * 执行热门菜谱回调方法
	 */
	@Override
	public void getHomePageRunkList(JSONObject response) {
		homePageView.getHomePageRunkListView(response);
	}

	/**
	 * 执行获取图片信息的回调方法
	 */
	@Override
	public void getHomePageImage(byte[] imageBytes) {
		// Raw image bytes, not JSON, are handed to the view as received.
		homePageView.getHomePageImageView(imageBytes);
	}

	/**
	 * 执行获取菜谱详情的回调方法
	 */
	@Override
	public void getMenuInfo(JSONObject response) {
		homePageView.getMenuInfoView(response);
	}

	/**
	 * 执行获取我的菜单列表的回调方法
	 */
	@Override
	public void getMenus(JSONObject response) {
		homePageView.getMenusView(response);
	}

	/**
	 * 执行获取某项菜单的排行榜列表的回调方法
	 */
	@Override
	public void getIndexRank(JSONObject response) {
		homePageView.getIndexRankView(response);
	}

	/**
	 * 执行获取首页菜谱动态的回调方法
	 */
	@Override
	public void getDynamic(JSONObject response) {
		homePageView.getDynamicView(response);
	}

	/**
	 * 执行获取更多菜谱动态的回调方法
	 */
	@Override
	public void getDynamicPage(JSONObject response) {
		// Paged dynamic results go to getDynamicPageView, kept apart from the first-page
		// getDynamicView.
		homePageView.getDynamicPageView(response);
	}
}
