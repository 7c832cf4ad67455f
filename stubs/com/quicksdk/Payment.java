/*
 * Replacement for the QuickSDK client library: makes the order and asks the channel's PayAdapter to pay.
 * The order is QuickSDK's server part, a plain stand-in: a new order ID that starts with the channel type.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import java.util.UUID;

public class Payment {

    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        QuickSDK sdk = QuickSDK.getInstance();
        String orderId = AppConfig.getInstance().getChannelType() + UUID.randomUUID().toString().replace("-", "");
        UserInfo user = sdk.userAdapter().getUserInfo(activity);
        sdk.payAdapter().pay(activity, orderId, user == null ? "" : user.getUID(), orderInfo, roleInfo);
    }
}
