/*
 * Bridges the framework's payment request to the channel SDK's buy call and maps the SDK's result
 * codes back to the framework's pay notifier. pay stores the order and the channel order id in
 * instance fields. It then checks that the effective order id starts with the configured channel
 * type, fills a buy-params object from the order and from the role data cached in
 * CheckGameRoleInfo, and hands it to SdkAdapter.htApi. The asynchronous result, or any exception
 * thrown while building or sending the request, is turned into a paySuccessed, payCanceled or
 * payFailed call, and those methods read the stored order fields. If SdkAdapter.init has not yet
 * set htApi, the buy call throws and the error is reported as a payment failure.
 */
package com.quicksdk.apiadapter.hongtu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.hongtu.sdk.HTBuyParams;
import com.hongtu.sdk.HTBuyResult;
import com.hongtu.sdk.IHTBuyObsv;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

/**
 * <strong>支付</strong>适配器。
 */
public class PayAdapter implements IPayAdapter
{

	/**
	 * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class AdapterHolder
	{
		static PayAdapter instance = new PayAdapter();
	}
	
	/**
	 * 单一实例模式
	 */
	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}
	
	/**
	 * Set by pay and read by the result callbacks, getOrderId and getGoodsDes; it stays null until
	 * pay receives a non-null order, so those two getters need pay to have run first.
	 */
	private OrderInfo orderInfo; 
	private String logTag = ActivityAdapter.logTag;

	/**
	 * The order id passed in by the framework. When it is empty, getOrderId falls back to the
	 * game's own order id, but paySuccessed still reports this raw value.
	 */
	private String channelOrderId;
	
	/**
	 * 充值接口，当前版本不支持, called by QuickSDK
	 */
	@Override
	public void charge(Activity mCurrentActivity, OrderInfo orderInfo, GameRoleInfo roleInfo)
	{
        
	}

	/*
     * 支付回调通知
     */
    public String getCallbackURL()
    {
    	// Appends the configured channel type and product code as the last two path segments.
    	return "http://callback.sdk.example/callback/"+AppConfig.getInstance().getChannelType()+"/"+AppConfig.getInstance().getProductCode();
    }


    /*
     * 获取商品描述（数量为1时只有名称）
     */
    public String getGoodsDes()
    {
        // Example: count 1 and name "Gem" gives "" + "Gem" = "Gem"; count 5 gives "5Gem", with no
        // separator between the number and the name.
        return (orderInfo.getCount() == 1? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
    }

    /**
     * 获取支付参数
     */
	@Override
	public String getPayParams() {
		return null;
	}
    
    /**
     * 支付订单ID
     */
    public String getOrderId()
    {
    	// Example: channelOrderId null or "" with game order id "ABC" returns "ABC"; a non-empty
    	// channel id always wins.
    	return TextUtils.isEmpty(channelOrderId) ? orderInfo.getCpOrderID() : channelOrderId;
    }



	/**
	 * 调起渠道支付, called by QuickSDK
	 */
	@Override
	public void pay(Activity mCurrentActivity, String channelOrderId, String channelUserId, 
			OrderInfo orderInfo, GameRoleInfo roleInfo)
	{
		Log.d(logTag, "pay");

		// This check runs before the fields are overwritten, so payFailed reports whatever order a
		// previous pay stored, or "" if there was none.
		if(orderInfo == null){
			Log.e(logTag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}
		this.channelOrderId = channelOrderId;
		this.orderInfo = orderInfo;
		
		try {
			
			//设置游戏角色信息，用于校验
	    	CheckGameRoleInfo.setGameRoleInfo(roleInfo);
	    	
	    	//订单号须以当前渠道类型开头，否则视为订单生成失败
	    	int channelType = AppConfig.getInstance().getChannelType();
	    	// Example: with channel type 12, "12ABC" passes, while "ABC12" or an empty id fails;
	    	// the check also applies to the fallback game order id.
	    	if(TextUtils.isEmpty(getOrderId()) || !getOrderId().startsWith(String.valueOf(channelType))){
	    		payFailed("订单生成失败");
	    		return;
	    	}
	    	
	    	HTBuyParams params = new HTBuyParams();
			params.mItemName = orderInfo.getGoodsName();//商品名
			params.mPaymentDes = orderInfo.getGoodsDesc();//商品描述
			params.mItemPrice = (float) orderInfo.getAmount();//商品价格（单位元）
			params.mCurrentActivity = mCurrentActivity;
			params.mSerialNumber = getOrderId();//游戏方产生的订单号
			params.mItemId = orderInfo.getGoodsID();//计费点id
			params.mReserved = getOrderId();//透传参数
			params.mPlayerId = CheckGameRoleInfo.getGameRoleID();//玩家id
			params.mPlayerNickName = CheckGameRoleInfo.getGameRoleName();//玩家昵称
			params.mServerId = CheckGameRoleInfo.getServerID();//游戏大区id
			params.mServerName = CheckGameRoleInfo.getServerName();//游戏大区name
			params.mRate = 10;//货币的充值比例（例如 1rmb 能购买 10 个元宝 这里填10）
			/*校验HTBuyParams对象各个参数是否合法*/	
			params.checkIsValid(mCurrentActivity);

			// Asynchronous: the observer runs later and reads the orderInfo and channelOrderId
			// fields, so a second pay before this result arrives would make the callbacks report
			// the newer order.
			SdkAdapter.htApi.buy(params, new IHTBuyObsv() {
				/*
				 * mErrCode HTBuyResult类中的错误码：
				 * 0（支付成功），4（支付取消），1000（其他错误）
				 */
				@Override
				public void onPayFinish(HTBuyResult result) {
					
					switch (result.mErrCode) {
					
						case 0 :// 支付成功
							paySuccessed();
							break;
						
						case 4 : // 支付取消
							payCanceled();
							break;
							
						case 1000 : // 其他错误
							payFailed("其他错误");
							break;
							
						// Any code other than 0, 4 or 1000 is reported as a failure whose message
						// is the result's toString text.
						default :
							payFailed(result.toString());
					}
				}
				
			});
		} catch (Exception e) {
			// Catches anything thrown by the steps above, including role caching, parameter
			// validation and an htApi that is still null.
			ExCollector.reportError(e,ExNode.PAY);
			payFailed(e);
		}
	}

	/**
	 * 支付取消回调, called by 开发商
	 */
	public void payCanceled(){
		Log.d(logTag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// An empty string stands in for the order id when no order has been stored yet.
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo == null ? "" : orderInfo.getCpOrderID());
		}
	}

	/**
	 * 支付失败回调, called by 开发商
	 */
	public void payFailed(String msg){
		Log.e(logTag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// A null message is passed on as "", never as null.
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? "" : msg, "");
		}
	}

	/**
	 * 支付失败回调, called by 开发商
	 */
	public void payFailed(Throwable th){
		Log.e(logTag, "pay failed");
		SdkAdapter.printThrowableInfo(th);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), th.getMessage(), "");
		}
	}

	/**
	 * 充值成功回调函数, called by 开发商
	 */
	public void paySuccessed() {
		Log.d(logTag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Reports channelOrderId exactly as the framework gave it, not the fallback from
			// getOrderId, together with the game order id and extras.
			QuickSDK.getInstance().getPayNotifier().onSuccess(
					channelOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}
}
