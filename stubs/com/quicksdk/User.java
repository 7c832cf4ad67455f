/* Replacement for the QuickSDK client library: login, logout and role reports go to the channel's UserAdapter. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {

    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QuickSDK.getInstance().userAdapter().login(activity);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().userAdapter().logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        QuickSDK.getInstance().userAdapter().setGameRoleInfo(activity, roleInfo, isCreate);
    }
}
