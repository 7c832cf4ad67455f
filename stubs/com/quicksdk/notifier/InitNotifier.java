/* Replacement for the QuickSDK client library: what the game hears of init. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
