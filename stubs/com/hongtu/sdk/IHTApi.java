/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: its API. */
package com.hongtu.sdk;

import android.app.Activity;

public interface IHTApi {
    void initSdk(Activity activity, String appId, String appKey, IHTInitObsv observer);
    void setSDKInnerEventObserver(IHTInnerEventObsv observer);
    void login(Activity activity, IHTUserObsv observer);
    String getLoginUin();
    String getChannelName();
    String getLoginToken();
    void buy(HTBuyParams params, IHTBuyObsv observer);
    void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv observer);
    void exit(IHTExitObsv observer);
}
