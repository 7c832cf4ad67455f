/*
 * Sets the activity window's cutout mode to short edges on API 28 and above; on older versions the
 * call does nothing. One shared instance is handed out, since it holds no state.
 */
package com.talneto.mlbbgl.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the full-screen game draw into the display cutout (API 28 and above).
 */
public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
