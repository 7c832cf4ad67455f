/*
 * Holds one constant and no state; callers read logTag statically.
 */
package com.quicksdk.apiadapter.hongtu;

/**
 * Activity adapter of the hongtu channel. It holds the log tag the other adapters share.
 */
public class ActivityAdapter {

	public static final String logTag = "channel.hongtu";
}
