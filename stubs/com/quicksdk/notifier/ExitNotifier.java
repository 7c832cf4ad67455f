/* Replacement for the QuickSDK client library: what the game hears of exit. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
