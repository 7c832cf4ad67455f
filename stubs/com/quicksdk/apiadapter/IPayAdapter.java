/* Replacement for the QuickSDK client library: what a channel's PayAdapter does for QuickSDK. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);
    String getPayParams();
    void pay(Activity activity, String channelOrderId, String channelUserId, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
