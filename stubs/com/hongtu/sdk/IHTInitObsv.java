/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of init. */
package com.hongtu.sdk;

public interface IHTInitObsv {
    void onInitFinish(HTInitResult result);
}
