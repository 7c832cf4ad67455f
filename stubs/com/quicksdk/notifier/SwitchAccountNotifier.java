/* Replacement for the QuickSDK client library: what the game hears of an account switch, told as a login. */
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
