/*
 * Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here.
 * It signs in a local user and bills nothing: a purchase answers cancelled unless a test sets another code.
 */
package com.hongtu.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.UUID;

public class HTApi implements IHTApi {

    private static int buyResult = 4;

    private boolean initialized;
    private IHTInnerEventObsv innerEventObserver;
    private String loginUin;
    private String loginToken;
    /** The last player info the game uploaded. */
    public HTPlayerInfo uploadedPlayerInfo;

    /** For tests only: the code that purchases answer; the stand-in answers 4 (cancelled). */
    public static void setBuyResult(int code) {
        buyResult = code;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IHTInitObsv observer) {
        // 3: online init succeeded; 2: config error.
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        observer.onInitFinish(new HTInitResult(initialized ? 3 : 2));
    }

    @Override
    public void setSDKInnerEventObserver(IHTInnerEventObsv observer) {
        innerEventObserver = observer;
    }

    /** For tests only: the user logs out inside the SDK. */
    public void sdkLogout() {
        loginUin = null;
        loginToken = null;
        if (innerEventObserver != null) {
            innerEventObserver.onSdkLogout();
        }
    }

    @Override
    public void login(Activity activity, IHTUserObsv observer) {
        if (!initialized) {
            observer.onFinish(new HTUserResult(1));
            return;
        }
        if (loginUin == null) {
            loginUin = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
            loginToken = UUID.randomUUID().toString();
        }
        observer.onFinish(new HTUserResult(0));
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getChannelName() {
        return "hongtu";
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public void buy(HTBuyParams params, IHTBuyObsv observer) {
        observer.onPayFinish(new HTBuyResult(buyResult));
    }

    @Override
    public void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv observer) {
        boolean stored = !TextUtils.isEmpty(info.mPlayerId);
        if (stored) {
            uploadedPlayerInfo = info;
        }
        observer.onUploadFinish(new HTUploadPlayerInfoResult(stored ? 0 : 1));
    }

    @Override
    public void exit(IHTExitObsv observer) {
        // 1: the app exits by the back key.
        observer.onExitFinish(new HTExitResult(1));
    }
}
