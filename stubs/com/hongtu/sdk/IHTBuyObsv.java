/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of a purchase. */
package com.hongtu.sdk;

public interface IHTBuyObsv {
    void onPayFinish(HTBuyResult result);
}
