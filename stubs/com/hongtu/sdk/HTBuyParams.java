/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: what a purchase asks for. */
package com.hongtu.sdk;

import android.app.Activity;
import android.text.TextUtils;

public class HTBuyParams {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public int mRate;

    /** Throws when what a purchase needs is missing: item name, a price above 0, serial number. */
    public void checkIsValid(Activity activity) {
        if (TextUtils.isEmpty(mItemName)) {
            throw new IllegalArgumentException("mItemName is empty");
        }
        if (!(mItemPrice > 0)) {
            throw new IllegalArgumentException("mItemPrice must be above 0");
        }
        if (TextUtils.isEmpty(mSerialNumber)) {
            throw new IllegalArgumentException("mSerialNumber is empty");
        }
    }
}
