/*
 * Sits between a user-centre screen and a UserCentreProcess. Every method that takes a JSONObject
 * hands it to one method on the view, and every other method hands its arguments straight to one
 * method on the process. Account flows (verification codes, registration, password reset, ticket
 * login), member and follower lookups, recipe and dish lists, and profile edits all share this
 * pass-through shape. The presenter keeps no state besides its two references, and it neither
 * checks arguments nor reads responses, so null or malformed values reach the process or the view
 * exactly as given.
 */
package com.selvotra.app.Master;

import android.content.Context;

import com.selvotra.app.Interface.IUserCentrePresenter;
import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.bean.UserInfo;
import com.selvotra.app.model.UserCentreProcess;

import org.json.JSONObject;

public class UserCentrePresenter implements IUserCentrePresenter {

	/**
	 * Receives every JSONObject result; it is set once in the constructor and never reassigned in
	 * this class.
	 */
	private IUserCentreView userCentreView;
	/**
	 * Target of every outgoing request; it is created by this presenter and not shared with any
	 * other object here.
	 */
	private UserCentreProcess userCentreProcess;
	
	public UserCentrePresenter(Context context, IUserCentreView userCentreView) {
		super();
		this.userCentreView = userCentreView;
		// The process gets the context plus this presenter. The view field is assigned on the line
		// before, so a callback issued while the process is being built still finds a view.
		this.userCentreProcess = new UserCentreProcess(context,this);
	}
	
	/**
	 * 退出登录
	 */
	public void logout(){
		userCentreProcess.logout();
	}
	
	/**
	 * 获取验证码 传入电话号码
	 */
	public void requestCode(String mobiel){
		userCentreProcess.sendCodeImpl(mobiel);
	}
	
	/**
	 * 注册
	 */
	public void requestRegistered(UserInfo userInfo){
		userCentreProcess.registered(userInfo);
	}
	
	/**
	 * 找回密码 获取验证码
	 * @param mobile
	 */
	public void requestBackPwdCode(String mobile) {
		userCentreProcess.backPwdSendCodeImpl(mobile);
	}
	
	/**
	 * 找回密码 验证
	 * @param userInfo
	 */
	public void requestValidCode(UserInfo userInfo) {
		userCentreProcess.backPwdValidateCodeImpl(userInfo);
	}
	
	/**
	 * 找回密码 重置密码
	 */
	public void requestResetPwd(String usable, String newPass, String renewPass,String random) {
		// All four strings go to the process unchanged; this layer does not compare newPass with
		// renewPass.
		userCentreProcess.resetPwdImpl(usable,newPass,renewPass,random);
	}
	
	/**
	 * 登录 请求 tgt
	 */
	public void requestLoginTgt(String mobile,String password){
		userCentreProcess.loginTgtImpl(mobile,password);
	}
	
	/**
	 * request service ticket
	 */
	public void requestLoginSt(String tgt){
		// The presenter does not chain the login steps itself: this call needs a tgt string and
		// requestValidateSt needs an st string, so the caller must supply each one from an earlier
		// result.
		userCentreProcess.loginGetStImpl(tgt);
	}
	
	/**
	 * Starts a parallel device login that takes a device identifier instead of a ticket; its view
	 * callbacks are getLoginDeviceSt and getLoginValidateDeviceSt further down.
	 */
	public void requestLoginDeviceSt(String deviceId){
		userCentreProcess.loginGetDeviceSt(deviceId);
	}
	
	/**
	 * 验证 service ticket
	 */
	public void requestValidateSt(String st){
		userCentreProcess.loginValidateStImpl(st);
	}
	
	public void requestValidateDeviceSt(String st){
		userCentreProcess.loginValidateDeviceSt(st);
	}
	
	
	public void requestFavorite(long memberId,long favoriteMemberId) {
		userCentreProcess.favoriteImpl(memberId, favoriteMemberId);
	}

	/**
	 * 收藏菜谱 
	 * */
	public void requestFavoriteMenus(long menusId,long userId) {
		// Argument order here is menu first and user second, while most methods in this class put
		// memberId before userId; because both are long, swapped arguments compile without any
		// error.
		userCentreProcess.favoriteMenusImpl(menusId, userId);
	}

	public void requestSearchMember(String username, long userId) {
		userCentreProcess.searchMemberImpl( username,userId);
	}

	public void requestSearchMenu(String menuname) {
		userCentreProcess.searchMenuImpl(menuname);
	}

	public void requestSearchMenus(String modelname) {
		userCentreProcess.searchMenusImpl(modelname);
	}

	/**
	 * memberId 被拜访者
	 * userId 当前用户
	 * */
	public void requestMemberInfo(long memberId, long userId) {
		userCentreProcess.memberInfoImpl(memberId,userId);
	}

	/**
	 * 获取个人信息
	 */
	public void requestMemberProfile(long memberId) {
		// Overloaded below with a second userId argument. Both versions reach memberProfileImpl,
		// and Java picks which one runs from the number of arguments.
		userCentreProcess.memberProfileImpl(memberId);
	}
	
	public void requsetMineImformationInfoV3(long userId){
		userCentreProcess.mineImformationInfoV3(userId);
	}
	
	public void requsetOthersImformationInfoV3(long memberId,long userId){
		userCentreProcess.othersImformationInfoV3(memberId,userId);
	}
	
	/**
	 * The twelve values are forwarded positionally in the same order. Eleven of them are Strings,
	 * so a caller who shifts one argument moves it into the wrong field with no compile error.
	 */
	public void requsetModifyMineImformationInfoV3(long userId, String userName, String usex, String userAutograph, String userProvince,
            String userCity, String userLocation,String portraitUrl, String userImage,
            String userCoordinate, String coverUrl, String type){
		userCentreProcess.modifymineImformationUrlV3Impl(userId ,userName, usex, userAutograph,  userProvince,
                 userCity,  userLocation, portraitUrl,  userImage,
                 userCoordinate,  coverUrl,  type);
	}
	
	@Override
	public void mineImformationInfoV3(JSONObject response){
		userCentreView.mineImformationInfoV3(response);
	}
	
	@Override
	public void othersImformationInfoV3(JSONObject response){
		userCentreView.othersImformationInfoV3(response);
	}

	/**
	 * 获取设备列表
	 */
	public void requestDeviceList(long memberId) {
		userCentreProcess.deviceListImpl(memberId);
	}

	public void requestMemberProfile(long memberId, long userId) {
		userCentreProcess.memberProfileImpl(memberId,userId);
	}

	/**
	 * 获取用户的粉丝
	 * @param memberId 被拜访者
	 * @param userId 当前用户
	 */
	public void requestFans(long memberId, long userId) {
		userCentreProcess.fansImpl(memberId,userId);
	}

	/***
	 * 设置用户头像
	 * @param memberId
	 * @param filePaths
	 */
	public void requestMemberProfileImageSet(long memberId, String filePaths) {
		userCentreProcess.memberProfileImageSetImpl(memberId,filePaths);
	}

	/**
	 * 新建菜谱
	 * createMenus
	 */
	public void createMenus(long memberId, long menuId,String title, String menuIdlist,String  menuip) {
		// Shares its name with the createMenus(JSONObject) callback further down. The parameter
		// list decides which one runs, so a call with a single JSONObject reaches the view, not
		// the process; deleteMenus is overloaded the same way.
		userCentreProcess.createMenusImpl(memberId,menuId,title,menuIdlist,menuip);
	}

	public void deleteMenus(long memberId, long menus ) {
		userCentreProcess.deleteMenusImpl(memberId,menus);
	}

	public void requestFavoriteMenu(long memberId, long userId) {
		userCentreProcess.favoriteMenuImpl(memberId,userId);
	}

	/**
	 * 获取用户菜单 userMenus
	 */
	public void requestUserMenus(long memberId) {
		userCentreProcess.userMenusImpl(memberId);
	}

	public void requestUserCooked(long memberId) {
		userCentreProcess.userCookedImpl(memberId);
	}

	public void requestUserCookedInfo(long menuId) {
		userCentreProcess.userCookedInfoImpl(menuId);
	}

	public void requestViewFans(long memberId, long userId) {
		userCentreProcess.viewFansImpl(memberId,userId);
	}

	public void requestViewFollows(long memberId, long userId) {
		userCentreProcess.viewFollowsImpl(memberId,userId);
	}
	
	/**
	 * The V3 dish and cooked requests take userId before memberId, the reverse of the older
	 * requestUserFavoriteDish and requestUserCreateDish. They add pageNo and pageSize, which are
	 * forwarded without any range check.
	 */
	public void requestUserCookedInfoV3(long userId,long memberId, int pageNo,int pageSize){
		userCentreProcess.userCookedInfoV3Impl(userId,memberId,pageNo,pageSize);
	}
	
	public void requestUserFavoriteDish(long memberId, long userId) {
		userCentreProcess.userFavoriteDishImpl(memberId,userId);
	}
	
	public void requestUserFavoriteDishV3(long userId,long memberId, int pageNo,int pageSize){
		userCentreProcess.userFavoriteDishV3Impl(userId,memberId,pageNo,pageSize);
	}
	
	/**
	 * Here memberId comes first and the viewer is named loginId, unlike the V3 dish requests
	 * around it.
	 */
	public void requestMoreFavoriteMenusV3(long memberId,long loginId,int pageNo,int pageSize){
		userCentreProcess.moreFavoriteMenusV3Impl(memberId,loginId,pageNo,pageSize);
	}
	
	public void requestMoreCreateMenusV3(long memberId,long loginId,int pageNo,int pageSize){
		userCentreProcess.moreCreateMenusV3Impl(memberId,loginId,pageNo,pageSize);
	}

	public void requestUserCreateDish(long memberId, long userId) {
		userCentreProcess.userCreateDishImpl(memberId,userId);
	}
	
	public void requestUserCreateDishV3(long userId,long memberId, int pageNo,int pageSize){
		userCentreProcess.userCreateDishV3Impl(userId,memberId,pageNo,pageSize);
	}
	
	public void requestUserFavoriteMenus(long memberId, long userId) {
		userCentreProcess.userFavoriteMenusImpl(memberId,userId);
	}
	

	public void requestUserCreateMenus(long memberId, long userId) {
		userCentreProcess.userCreateMenusImpl(memberId,userId);
	}
	
	public void requestSearchFeedBack(int userId, long menuName) {
		userCentreProcess.searchFeedBackImpl(userId,menuName);
	}
	public void requestMenus(long memberId, long menuName) {
		// Uses the two-argument form of userMenusImpl, while requestUserMenus above calls the
		// one-argument form.
		userCentreProcess.userMenusImpl(memberId,menuName);
	}
	
	public void requestUserMenu(long menuId) {
		userCentreProcess.userMenuImpl(menuId);
	}
	
	public void requestMenuType() {
		userCentreProcess.menuTypeImpl();
	}

	/**
	 * 获取验证码 接受服务器返回信息
	 */
	@Override
	public void getPhoneCode(JSONObject code) {
		// Routed to getRegisteredCodeView, so the view method's name does not match this
		// callback's name.
		userCentreView.getRegisteredCodeView(code);
	}

	/**
	 * 注册 接受服务器返回信息
	 */
	@Override
	public void getRegisteredInfo(JSONObject ma) {
		userCentreView.getRegisteredView(ma);
	}

	/**
	 * 找回密码 获取验证码
	 */
	@Override
	public void getBackPwdCode(JSONObject ba) {
		userCentreView.getBackPwdCodeView(ba);
	}

	/**
	 * 找回密码 验证码验证是否通过
	 */
	@Override
	public void getValidateCode(JSONObject ba) {
		userCentreView.getValidateCodeView(ba);
	}
	
	/**
	 * 找回密码 重置密码
	 */
	@Override
	public void getResetPwd(JSONObject ba) {
		userCentreView.getResetPwdView(ba);
	}
	
	/**
	 * 登录 tgt 结果
	 */
	@Override
	public void getLoginTgt(JSONObject lo) {
		userCentreView.getLoginTgtView(lo);
	}
	
	/**
	 * service ticket 结果
	 */
	@Override
	public void getLoginSt(JSONObject st) {
		userCentreView.getLoginStView(st);
	}

	/**
	 * 验证 st 结果
	 */
	@Override
	public void getLoginValidateSt(JSONObject validateSt) {
		userCentreView.getLoginValidateStView(validateSt);
	}
	
	@Override
	public void getLoginDeviceSt(JSONObject object) {
		userCentreView.getLoginDeviceStView(object);
	}

	@Override
	public void getLoginValidateDeviceSt(JSONObject object) {
		userCentreView.getLoginValidateDeviceStView(object);
	}
	
	@Override
	public void favorite(JSONObject object) {
		userCentreView.favoriteView(object);
	}

	@Override
	public void searchMember(JSONObject object) {
		userCentreView.searchMemberView(object);
	}
	
	@Override
	public void searchMenu(JSONObject object) {
		userCentreView.searchMenuView(object);
	}
	
	@Override
	public void searchMenus(JSONObject object) {
		userCentreView.searchMenusView(object);
	}

	@Override
	public void memberInfo(JSONObject object) {
		userCentreView.memberInfoView(object);
	}
	
	/**
	 * 获取用户信息
	 **/
	@Override
	public void memberProfile(JSONObject object) {
		userCentreView.memberProfileView(object);
	}

	/**
	 * 获取用户粉丝
	 */
	@Override
	public void fans(JSONObject object) {
		userCentreView.fansView(object);
	}

	@Override
	public void favoriteMenu(JSONObject object) {
		userCentreView.favoriteMenuView(object);
	}

	/**设备列表**/
	@Override
	public void deviceList(JSONObject object) {
		userCentreView.deviceListView(object);
	}

	@Override
	public void userMenus(JSONObject object) {
		userCentreView.userMenusView(object);
	}

	@Override
	public void userCooked(JSONObject object) {
		userCentreView.userCookedView(object);
	}

	@Override
	public void userCookedInfo(JSONObject object) {
		userCentreView.userCookedInfoView(object);
	}

	@Override
	public void viewFans(JSONObject object) {
		userCentreView.viewFansView(object);
	}

	@Override
	public void viewFollows(JSONObject object) {
		userCentreView.viewFollowsView(object);
	}

	@Override
	public void userFavoriteDish(JSONObject object) {
		// This callback and the next three call a view method of the same name with no View
		// suffix, as do createMenus, deleteMenus and the V3 callbacks further down; userMenu and
		// menuType between them keep the suffix.
		userCentreView.userFavoriteDish(object);
	}

	@Override
	public void userFavoriteMenus(JSONObject object) {
		userCentreView.userFavoriteMenus(object);
	}

	@Override
	public void userCreateDish(JSONObject object) {
		userCentreView.userCreateDish(object);
	}

	@Override
	public void userCreateMenus(JSONObject object) {
		userCentreView.userCreateMenus(object);
	}

	@Override
	public void userMenu(JSONObject object) {
		userCentreView.userMenuView(object);
	}

	@Override
	public void menuType(JSONObject object) {
		userCentreView.menuTypeView(object);
	}

	@Override
	public void createMenus(JSONObject object) {
		userCentreView.createMenus(object);
	}

	@Override
	public void deleteMenus(JSONObject object) {
		userCentreView.deleteMenus(object);
	}

	@Override
	public void userCookedInfoV3(JSONObject object) {
		userCentreView.userCookedInfoV3(object);
	}

	@Override
	public void userFavoriteDishV3(JSONObject object) {
		userCentreView.userFavoriteDishV3(object);	
	}

	@Override
	public void userCreateDishV3(JSONObject object) {
		userCentreView.userCreateDishV3(object);
	}
	
	@Override
	public void modifymineImformationUrlV3(JSONObject object){
		userCentreView.modifymineImformationUrlV3(object);
	}
	
	@Override
	public void moreFavoriteMenusUrlV3(JSONObject object){
		userCentreView.moreFavoriteMenusUrlV3(object);
	}
	
	@Override
	public void moreCreateMenusUrlV3(JSONObject object){
		userCentreView.moreCreateMenusUrlV3(object);
	}
	
	@Override
	public void setClientIdForPush(String clientId) {
		// The only overridden method that sends data to the process instead of the view; the
		// client id passes through unchanged.
		userCentreProcess.setClientIdForPush(clientId);
	}
	 
}
