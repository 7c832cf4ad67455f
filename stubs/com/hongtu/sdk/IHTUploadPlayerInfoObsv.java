/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of a player info upload. */
package com.hongtu.sdk;

public interface IHTUploadPlayerInfoObsv {
    void onUploadFinish(HTUploadPlayerInfoResult result);
}
