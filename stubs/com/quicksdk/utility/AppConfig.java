/* Replacement for the QuickSDK client library: the channel config, read from the application's meta-data. */
package com.quicksdk.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private Bundle metaData = new Bundle();
    private String productCode;

    public static AppConfig getInstance() {
        return instance;
    }

    /** Called by Sdk.init with the game's product code. */
    public void init(Context context, String productCode) {
        this.productCode = productCode;
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            metaData = data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
    }

    public int getChannelType() {
        return Integer.parseInt(getConfigValue("CHANNEL_TYPE"));
    }

    public String getChannelName() {
        return getConfigValue("CHANNEL_NAME");
    }

    public String getProductCode() {
        return productCode;
    }

    /** The value under key, or null when the config has none. */
    public String getConfigValue(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
