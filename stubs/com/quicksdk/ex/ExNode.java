/* Replacement for the QuickSDK client library: where an error was caught. */
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
