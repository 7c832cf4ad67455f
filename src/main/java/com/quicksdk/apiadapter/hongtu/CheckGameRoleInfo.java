/*
 * Stores one role in a static field and hands each of its fields back as a string. Text getters go
 * through text() and number getters through number(), so no getter returns null. Until
 * setGameRoleInfo has run, every getter gives its default.
 */
package com.quicksdk.apiadapter.hongtu;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the game's last role and reads it checked: with no role, or a field missing, a text field
 * gives "" and a number field (level, balance, VIP level) that is empty or no number gives "0".
 */
public class CheckGameRoleInfo {

	/**
	 * Shared by every caller: the last setGameRoleInfo wins, and passing null puts every getter
	 * back to its default.
	 */
	private static GameRoleInfo roleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		roleInfo = info;
	}

	public static String getGameRoleID() {
		return text(roleInfo == null ? null : roleInfo.getGameRoleID());
	}

	public static String getGameRoleName() {
		return text(roleInfo == null ? null : roleInfo.getGameRoleName());
	}

	public static String getServerID() {
		return text(roleInfo == null ? null : roleInfo.getServerID());
	}

	public static String getServerName() {
		return text(roleInfo == null ? null : roleInfo.getServerName());
	}

	public static String getPartyName() {
		return text(roleInfo == null ? null : roleInfo.getPartyName());
	}

	public static String getGameRoleLevel() {
		return number(roleInfo == null ? null : roleInfo.getGameUserLevel());
	}

	public static String getGameBalance() {
		return number(roleInfo == null ? null : roleInfo.getGameBalance());
	}

	public static String getVipLevel() {
		return number(roleInfo == null ? null : roleInfo.getVipLevel());
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Float.parseFloat only validates, and the original string is returned unchanged. So "12.0"
	 * stays "12.0" and "vip3" becomes "0". Spaces around a number pass parsing and are kept.
	 */
	private static String number(String value) {
		if (TextUtils.isEmpty(value)) {
			return "0";
		}
		try {
			Float.parseFloat(value);
			return value;
		} catch (NumberFormatException e) {
			return "0";
		}
	}
}
