/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of login. */
package com.hongtu.sdk;

public interface IHTUserObsv {
    void onFinish(HTUserResult result);
}
