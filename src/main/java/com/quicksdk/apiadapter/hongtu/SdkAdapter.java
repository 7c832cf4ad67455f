/*
 * Initializes the channel SDK and runs its exit flow, passing outcomes to the framework's init and
 * exit notifiers. init gets the API object asynchronously and publishes it in the static htApi,
 * which PayAdapter and UserAdapter call through. It then starts SDK initialization with the
 * configured app id and key, and registers an observer that forwards logouts raised inside the SDK
 * to UserAdapter. The static initialized flag is set only by a successful init result, and it
 * decides whether exit goes through the SDK or reports success at once. printThrowableInfo is the
 * shared stack-trace logger used by the Throwable-based failure callbacks.
 */
package com.quicksdk.apiadapter.hongtu;

import android.app.Activity;
import android.util.Log;

import com.hongtu.sdk.HTCallback;
import com.hongtu.sdk.HTExitResult;
import com.hongtu.sdk.HTFactory;
import com.hongtu.sdk.HTInitResult;
import com.hongtu.sdk.IHTApi;
import com.hongtu.sdk.IHTExitObsv;
import com.hongtu.sdk.IHTInitObsv;
import com.hongtu.sdk.IHTInnerEventObsv;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter{
	
	/**单一实例**/
	private static class AdapterHolder{
		/**
		 * Holder idiom: the single instance is created lazily and thread-safely on the first
		 * getInstance call.
		 */
		static SdkAdapter instance = new SdkAdapter();
	}
	/**
	 * Null until the factory callback in init runs. Before then, pay and login throw inside their
	 * try blocks and report failure, while setGameRoleInfo skips the upload.
	 */
	public static IHTApi htApi;
	static String logTag = ActivityAdapter.logTag;
	/**
	 * Set only by initSuccessed and not reset by this code; exit uses it to avoid calling htApi
	 * when init never succeeded.
	 */
	public static boolean initialized = false;
	/** 是否显示退出框 **/
	private boolean showExitDialog = true;

	
	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * 打印异常，内部调试使用
	 * @param ex 异常
	 */
	public static void printThrowableInfo(Throwable ex){
		Log.e(logTag, "====printThrowableInfo begin====");
		// Renders the full stack trace into one string, so it is logged as a single error entry
		// between the begin and end markers.
		StringWriter stackWriter = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackWriter));
		String stackTrace = stackWriter.toString();
		Log.e(logTag, stackTrace);
		Log.e(logTag, "====printThrowableInfo end====");
	}

	
	/**
	 * SDK初始化, called by 开发商
	 */
	@Override	
	public void init(final Activity activity) {
		Log.d(logTag, "init");
		try {
			// The API object arrives through this callback and all later setup happens inside it,
			// so init can return before initialization finishes; the outcome comes later through
			// initSuccessed or initFailed.
			HTFactory.getHTApi(activity, new HTCallback() {

				@Override
				public void onCallBack(IHTApi api) {
					// Stored before initSdk is called, so the other adapters can reach the API as
					// soon as this callback runs, before the init result is known.
					htApi = api;
					String appId = AppConfig.getInstance().getConfigValue("APPID");//由渠道后台分配
					String appKey = AppConfig.getInstance().getConfigValue("APP_KEY");//由渠道后台分配
					
					htApi.initSdk(activity, appId, appKey, new IHTInitObsv() {

						/*mInitErrCode HTInitResult类中的错误码,有如下取值： 
						      0 (离线初始化成功),3（在线初始化成功），1（网络错误），2（配置错误）
						 * */
						@Override
						public void onInitFinish(HTInitResult result) {
							
							Log.i(logTag, "HTSDKInitResult mInitErrCode: " + result.mInitErrCode);
							// Codes 3 and 0 (online or offline success) both count as success; any
							// unlisted code fails with an empty message.
							switch (result.mInitErrCode) {
							case 3:
							case 0:
								initSuccessed();
								break;
							case 1:
								initFailed("初始化网络错误");
								break;
							case 2:
								initFailed("初始化配置错误");
								break;

							default:
								initFailed("");
								break;
							}
						}
					});
					
					// Registered on the same API object, so a logout raised inside the SDK clears
					// UserAdapter's cached user and notifies the framework's logout listener.
					api.setSDKInnerEventObserver(new IHTInnerEventObsv() {
						/*    sdk 内部事件的观察者   */
						@Override
						public void onSdkLogout() {
							/*
                             *说明：  用户注销登录的回调
                             */
							UserAdapter.getInstance().logoutSuccessed();
						}
					});
				}
			});
		} catch (Exception e) {
			// Covers what is thrown while this method runs; if the factory calls back later,
			// errors inside the callback are outside this block.
			ExCollector.reportError(e,ExNode.INIT);
			initFailed(e);
		}
	}
	
	/**
	 * 更新版本
	 * @param activity 环境上下文
	 */
	@Override
	public void checkUpdate(Activity activity) {
		
	}

	/**
	 * 初始化成功
	 */
	public void initSuccessed() {
		// Set before the listener is notified, so an exit started from the success listener
		// already takes the SDK path.
		initialized = true;
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * 初始化失败
	 * @param msg 错误信息
	 */
	public void initFailed(String msg){
		Log.e(logTag, "init failed:"+msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// A null message becomes "", so listeners never receive null here.
			QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 初始化失败
	 * @param ex 异常
	 */
	public void initFailed(Throwable ex){
		Log.e(logTag, "init failed");
		printThrowableInfo(ex);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 退出
	 * @param activity 环境上下文
	 */
	@Override
	public void exit(final Activity activity) {
		
		Log.d(logTag, "exit");
		try {
			// Without a successful init, htApi may be unset, so exit is reported as successful
			// without showing the channel's exit flow.
			if(!initialized){
				exitSuccessed();
				return;
			}
			htApi.exit(new IHTExitObsv() {
				
				/* mResultCode HTExitResult类中的返回码，有如下取值： 
				 * 1（应用按返回键退出），6（调用退出弹框失败）
               	 *7（退出回调:调用关闭退出弹框）
				 */
				@Override
				public void onExitFinish(HTExitResult result) {
					
					// Only code 1 completes the exit. Codes 6 and 7 report failure, so closing the
					// exit dialog counts as a failed exit, and any other code notifies nothing.
					switch (result.mResultCode) {
					case 1:
						exitSuccessed();
						break;
					case 6:
						exitFailed("调用退出弹框失败");
						break;
					case 7:
						exitFailed("退出回调:调用关闭退出弹框");
						break;
					}
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e,ExNode.EXIT);
			exitFailed(e);
		}
	}
	
	/**
	 * 退出成功回调, called by 开发商 
	 */
	public void exitSuccessed() {
		
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	/**
	 * 退出失败回调, called by 开发商 
	 * @param msg 错误信息
	 */
	public void exitFailed(String msg){
		Log.e(logTag, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * 退出失败回调, called by 开发商 
	 * @param ex 异常
	 */
	public void exitFailed(Throwable ex){
		Log.e(logTag, "exit failed");
		printThrowableInfo(ex);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 获取渠道SDK版本, called by QuickSDK
	 */
	@Override
	public String getChannelSdkVersion() {
		return "5.0.0";
	}

	/**
	 * 是否显示退出框
	 * @return true:显示;false:不显示
	 */
	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	@Override
	public String getSdkSubVersion() {
		return "1";
	}

}
