/* Replacement for the QuickSDK client library: holds the game's notifiers and reaches the channel's adapters. */
package com.quicksdk;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

public class QuickSDK {

    private static final QuickSDK instance = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public InitNotifier getInitNotifier() { return initNotifier; }
    public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
    public LoginNotifier getLoginNotifier() { return loginNotifier; }
    public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
    public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
    public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
    public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }
    public PayNotifier getPayNotifier() { return payNotifier; }
    public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }
    public ExitNotifier getExitNotifier() { return exitNotifier; }
    public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }

    /** Whether the channel shows its own exit dialog. */
    public boolean isShowExitDialog() {
        return sdkAdapter().isShowExitDialog();
    }

    ISdkAdapter sdkAdapter() { return (ISdkAdapter) channelAdapter("SdkAdapter"); }
    IUserAdapter userAdapter() { return (IUserAdapter) channelAdapter("UserAdapter"); }
    IPayAdapter payAdapter() { return (IPayAdapter) channelAdapter("PayAdapter"); }

    /** The channel named in the config: com.quicksdk.apiadapter.&lt;channel&gt;.&lt;name&gt;.getInstance(). */
    private static Object channelAdapter(String name) {
        String className = "com.quicksdk.apiadapter." + AppConfig.getInstance().getChannelName() + "." + name;
        try {
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no channel adapter " + className, e);
        }
    }
}
