/*
 * Keeps user and login state in the private SharedPreferences file "wbus.config" behind a lazily
 * created singleton. Simple values sit under fixed keys, while the login account, base user info
 * and third-party account list are stored as Gson JSON and also kept in fields. The account and
 * base info getters return the field first and parse JSON only when it is null, so setters and
 * clear methods must go through this class to keep field and file in step. Every write commits
 * through one shared editor.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;

import java.util.List;

/**
 *  用户相关的本地存储操作类
 */
public class UserPreferences {


	private static UserPreferences instance;
	private LoginInfo.LoginAccountEntity loginAccount;
	private UserBaseInfo userBaseInfo;

	private List<ThirdPartyUserWrap> thirdUserList;

	private UserPreferences() {
	}
	
	public static UserPreferences getInstance() {
		// Created on the first call; the same instance is returned for the rest of the process.
		if (instance == null) {
			instance = new UserPreferences();
		}
		return instance;
	}

	// 偏好存储
	private SharedPreferences preferences = AppContext.getApplication().getSharedPreferences("wbus.config", Context.MODE_PRIVATE);
	/**
	 * Field initializers run at construction, so AppContext must already hold the application
	 * before getInstance is first called; this one editor is reused for every put.
	 */
	private SharedPreferences.Editor editor = preferences.edit();

	public long getLong(String key, long defalut) {
		return preferences.getLong(key, defalut);
	}

	/**
	 * 保存登录用户所包含的所有第三方账号信息
	 * @param thirdUserList {@link ThirdPartyUserWrap}
	 */
	public void setThirdUserList(List<ThirdPartyUserWrap> thirdUserList) {
		// A null list is ignored rather than clearing the stored list.
		if (thirdUserList != null) {
			this.thirdUserList = thirdUserList;
			putString("wbus.thriduserlist", new GsonBuilder().create().toJson(this.thirdUserList));
		}
	}

	/**
	 * 保存登录用户的账户信息
	 * @param loginAccount {@link LoginInfo.LoginAccountEntity}
	 */
	public void setLoginAccount(LoginInfo.LoginAccountEntity loginAccount) {
		if (loginAccount != null) {
			this.loginAccount = loginAccount;
			putString("wbus.loginAccount", new GsonBuilder().create().toJson(this.loginAccount));
		}
	}

	/**
	 * 清除登录账户信息
	 */
	public void clearLoginAccount(){
		this.loginAccount = null;
		// Clearing writes an empty string, which getLoginAccount treats like a missing key.
		putString("wbus.loginAccount", "");
	}

	/**
	 * 保存用户的基本信息
	 * @param info {@link UserBaseInfo}
	 */
	public void setUserBaseInfo(UserBaseInfo info){
		if(info != null ){
			this.userBaseInfo = info;
			putString("wbus.userBaseInfo", new GsonBuilder().create().toJson(this.userBaseInfo));
		}
	}

	/**
	 * 清除用户基本登录信息
	 */
	public void clearUserBaseInfo() {
		userBaseInfo = null;
		putString("wbus.userBaseInfo", "");
	}

	/**
	 * 设置用户的userId
	 * @param userId
	 */
	public void setUserId(String userId){
		// Read back by getUserId, which defaults to an empty string.
		putString("wbus.usrid", userId);
	}


	/**
	 * 是否是新用户
	 * @return
	 */
	public boolean isNewUser(){
		// Defaults to true, so a fresh install reports a new user until setNewUser(false) is
		// stored.
		return getBoolean("wbus.new.user",true);
	}

	/**
	 * 设置新用户
	 * @param newUser
	 */
	public void setNewUser(boolean newUser){
		putBoolean("wbus.new.user", newUser);
	}

	/**
	 * 是否已经登录
	 * @return
	 */
	public boolean isLogin(){
		return getBoolean("wbus.login",false);
	}

	/**
	 * 设置登录状态
	 * @param isLogin
	 */
	public void setLogin(boolean isLogin){
		putBoolean("wbus.login", isLogin);
	}

	/**
	 * 保存用户的refreshToken
	 * @param refreshToken
	 */
	public void setRefreshToken(String refreshToken){
		putString("wbus.refresh.token" , refreshToken);
	}

	/**
	 * 设置用户的token
	 * @param token
	 */
	public void setToken(String token){
		putString("wbus.token", token);
	}

	/**
	 * 获取userid
	 * @return
	 */
	public String getUserId(){
		return getString("wbus.usrid", "");
	}

	/**
	 * 保存行业内用户的userId
	 * @param userId
	 */
	public void setGoldUserId(String userId){
		putString("wbus.goldUserId", userId);
	}

	/**
	 * 获取行业内userid
	 * @return
	 */
	public String getGoldUserId(){
		return getString("wbus.goldUserId", "");
	}

	/**
	 * 设置首次进入时是否自定定位城市为默认城市的开关
	 * @param as
	 */
	public void setAsLocationCity(boolean as){
		putBoolean("wbus.as.location.city", as);
	}

	/**
	 * 是否首次进入时将定位城市为默认城市
	 * @return
	 */
	public boolean isAsLocationCity(){
		return getBoolean("wbus.as.location.city", true);
	}

	/**
	 * 存储行业内的付款码
	 * @param tmpQrcode
	 */
	public void setGoldenTmpQrcode(String tmpQrcode){
		putString("golden_tmp_qrcode", tmpQrcode);
	}

	/**
	 * 获取行业内的付款码
	 * @return
	 */
	public String getGoldenTmpQrcode(){
		return getString("golden_tmp_qrcode", "");
	}

	/**
	 * 存储行业内付款码相关配置信息
	 * @param conf
	 */
	public void setBelriFenPayConf(String conf){
		putString("golden_code_pay_conf", conf);
	}

	/**
	 * 获取行业内付款码配置
	 * @return
	 */
	public String getBelriFenPayConf(){
		// Defaults to the text "0" rather than an empty string when no configuration was saved.
		return getString("golden_code_pay_conf", "0");
	}


	/**
	 * 设置付款码余额
	 * @param balance
	 */
	public void setBelriFenBalance(String balance){
		putString("golden_code_balance", balance);
	}


	/**
	 * 获取登录账户信息
	 * @return LoginAccountEntity
	 */
	public LoginInfo.LoginAccountEntity getLoginAccount() {
		if(loginAccount != null ){
			return loginAccount;
		}

		// When nothing is stored an empty entity is kept and returned, so a missing or empty key
		// yields an object rather than null.
		loginAccount = new LoginInfo.LoginAccountEntity();
		String preString = getString("wbus.loginAccount", "");
		if (!TextUtils.isEmpty(preString)) {
			loginAccount = new GsonBuilder().create().fromJson(preString, LoginInfo.LoginAccountEntity.class);
		}
		return loginAccount;

	}

	public String getString(String key, String defaultVal){
		return preferences.getString(key, defaultVal);
	}

	public boolean getBoolean(String key, boolean defaultVal){
		return preferences.getBoolean(key, defaultVal);
	}

	public UserBaseInfo getUserBaseInfo(){
		if(userBaseInfo != null){
			return userBaseInfo;
		}
		// Same field-then-JSON path as getLoginAccount, for UserBaseInfo.
		userBaseInfo = new UserBaseInfo();
		String preString = getString("wbus.userBaseInfo", "");
		if (!TextUtils.isEmpty(preString)) {
			userBaseInfo = new GsonBuilder().create().fromJson(preString, UserBaseInfo.class);
		}
		return userBaseInfo;
	}

	public String getLoginToken(){
		// The token is read from the base info, not from the "wbus.token" key that setToken
		// writes.
		return getUserBaseInfo().getLoginToken();
	}


	public void putLong(String key, long val){
		// commit() writes to disk before returning, so each put blocks the calling thread.
		editor.putLong(key,  val).commit();
	}

	public void putBoolean(String key, Boolean val){
		editor.putBoolean(key,  val).commit();
	}

	public void putString(String key, String val){
		editor.putString(key,  val).commit();
	}
}
