/*
 * Drives login, logout and role reporting against the channel SDK. It keeps the current user in
 * userInfo and passes results to the framework's login, logout and switch-account notifiers. login
 * calls the SDK through SdkAdapter.htApi; on success it reads the uid, name and token from the SDK
 * and hands a new UserInfo to Connect, which completes the login with the framework's notifier.
 * logout and the SDK's own logout event both end in logoutSuccessed, which clears userInfo.
 * setGameRoleInfo caches the role in CheckGameRoleInfo, which PayAdapter also reads, and uploads
 * it; the justLoggedIn flag set by login tags the first non-create report after a login.
 */
package com.quicksdk.apiadapter.hongtu;

import android.app.Activity;
import android.util.Log;

import com.hongtu.sdk.HTPlayerInfo;
import com.hongtu.sdk.HTUploadPlayerInfoResult;
import com.hongtu.sdk.HTUserResult;
import com.hongtu.sdk.IHTUploadPlayerInfoObsv;
import com.hongtu.sdk.IHTUserObsv;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	/**
	 * Holder idiom: the JVM creates the single instance lazily and thread-safely on the first
	 * getInstance call.
	 */
	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Replaced on each successful login or account switch and set to null on logout; getUserInfo
	 * returns it as-is, so null means no user is logged in through this adapter.
	 */
	private UserInfo userInfo = null; // 用户信息

	String logTag = ActivityAdapter.logTag;

	/**
	 * 获取用户信息, called by QuickSDK
	 * 
	 * @return 返回当前用户的信息, 未登录返回null
	 */
	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * Set by every login call and cleared by the first setGameRoleInfo with isCreate false; that
	 * call reports type 100 instead of 101.
	 */
	private boolean justLoggedIn = false;

	/**
	 * 调起登录, called by QuickSDK
	 */
	@Override
	public void login(final Activity activity) {

		Log.d(logTag, "login");
		try {

			// Set before the SDK call, so a login that fails or throws still leaves the flag true
			// until the next non-create role report.
			justLoggedIn = true;
			SdkAdapter.htApi.login(activity, new IHTUserObsv() {

				/*
				 * mErrCode onLoginFinish返回的错误码： 有如下取值： 0（登录成功），1（登录失败）
				 */

				@Override
				public void onFinish(HTUserResult result) {

					// Only codes 0 and 1 lead to a notification.
					switch (result.mErrCode) {
					case 0:

						String channelUserId = SdkAdapter.htApi.getLoginUin();//用户uid
						// The value from getChannelName becomes the UserInfo user name.
						String channelName = SdkAdapter.htApi.getChannelName();//用户昵称
						String token = SdkAdapter.htApi.getLoginToken();//调用渠道服务器API需要验证的token
						// This adapter only records the user; Connect.login finishes the login and
						// reports the result to the listener.
						loginSuccessed(activity, channelUserId, channelName, token);
						break;

					case 1:

						loginFailed("");
						break;
					}
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			// This also catches the case where htApi is still null because init has not delivered
			// the API.
			loginFailed(e);
		}
	}

	/**
	 * 用户取消登录回调, called by 开发商
	 */
	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * 登录失败回调, called by 开发商
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void loginFailed(String msg) {
		Log.e(logTag, "login failed content：" + msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// A null message is passed on as "".
			QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 登录失败回调, called by 开发商
	 * 
	 * @param ex
	 *            异常
	 */
	public void loginFailed(Throwable ex) {
		Log.e(logTag, "login failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 登录成功回调, called by 开发商
	 * 
	 * @param channelUserId
	 *            用户ID
	 * @param userName
	 *            登录的用户名称
	 * @param token
	 *            token值
	 */
	public void loginSuccessed(Activity activity, String channelUserId, String userName, String token) {
		Log.d(logTag, "login successed");
		// A fresh object is made each time, so anyone holding the previous UserInfo keeps the old
		// values.
		userInfo = new UserInfo();
		userInfo.setUID(channelUserId);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		// The login notifier is handed to Connect, which reports the final success or failure.
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	/**
	 * 注销, called by QuickSDK
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");

		try {
			
			// Logout does not call the SDK; it clears the local user and notifies success, so the
			// catch only runs if something in that path throws.
			logoutSuccessed();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}
	
	/**
	 * 注销失败回调, called by 开发商
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void logoutFailed(String msg) {
		Log.e(logTag, "logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 注销失败回调, called by 开发商
	 * 
	 * @param ex
	 *            异常
	 */
	public void logoutFailed(Throwable ex) {
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 注销成功回调, called by 开发商
	 */
	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 提交游戏数据, called by QuickSDK
	 */
	@Override
	public void setGameRoleInfo(final Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		
		Log.d(logTag, "setGameRoleInfo");
		// Cached before the htApi check, so PayAdapter can read the role data even when the SDK is
		// not ready and nothing is uploaded.
		CheckGameRoleInfo.setGameRoleInfo(roleInfo);

		if (SdkAdapter.htApi != null) {
			
			HTPlayerInfo playerInfo = new HTPlayerInfo();
			// Example: after a login, the first call with isCreate false sends 100 and clears the
			// flag, and the next such call sends 101. Any call with isCreate true sends 102 and
			// leaves the flag as it is.
			int type = 101;
			if (isCreate) {
				//更新玩家信息
				type = 102;
			} else {
				//登录游戏
				if(justLoggedIn) {
					justLoggedIn = false;
					type = 100;
				}
			}
			playerInfo.mType = type;//用户信息类型 101：进入游戏 100：登录游戏 102：更新游戏角色信息（升级等）
			playerInfo.mGameLevel = CheckGameRoleInfo.getGameRoleLevel();//玩家角色当前等级
			playerInfo.mPlayerId = CheckGameRoleInfo.getGameRoleID();//玩家角色ID
			playerInfo.mPlayerNickName = CheckGameRoleInfo.getGameRoleName();//玩家角色名称
			playerInfo.mServerId = CheckGameRoleInfo.getServerID();//服务器ID
			playerInfo.mServerName = CheckGameRoleInfo.getServerName();//服务器名称
			playerInfo.mBalance = Float.valueOf(CheckGameRoleInfo.getGameBalance());//游戏余额 float格式
			playerInfo.mGameVipLevel = CheckGameRoleInfo.getVipLevel();//玩家当前VIP等级
			playerInfo.mPartyName = CheckGameRoleInfo.getPartyName();//帮派名称
			/* mResultCode HTUploadPlayerInfoResult 返回结果中的mResultCode， 
			   0 为上报成功，其他为失败
			 * */
			SdkAdapter.htApi.uploadPlayerInfo(playerInfo,new IHTUploadPlayerInfoObsv() {
				
				/*上报数据回调**/
				@Override
				public void onUploadFinish(HTUploadPlayerInfoResult result) {
					
					// The upload result is only logged; nothing is passed to the framework's
					// notifiers.
					if (result.mResultCode == 0) {
						Log.d(logTag, "上报数据回调:成功");						
					}else {
						Log.d(logTag, "上报数据回调:失败");
					}
				}
			});
		}
	}

	/**
	 * 切换帐号取消回调, called by 开发商
	 */
	public void switchAccountCanceled() {
		Log.d(logTag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * 切换帐号失败回调, called by 开发商
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void switchAccountFailed(String msg) {
		Log.e(logTag, "switchAccount failed content：" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 切换帐号成功回调, called by 开发商
	 * 
	 * @param uid
	 *            用户ID
	 * @param userName
	 *            用户名称
	 * @param token
	 *            token值
	 */
	public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
		Log.d(logTag, "switchAccount successed");
		// Mirrors loginSuccessed, except that Connect reports the result to the switch-account
		// notifier instead of the login notifier.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}
}
