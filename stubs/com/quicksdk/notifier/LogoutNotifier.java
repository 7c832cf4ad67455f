/* Replacement for the QuickSDK client library: what the game hears of logout. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
