/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: the player info the game uploads. */
package com.hongtu.sdk;

public class HTPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
