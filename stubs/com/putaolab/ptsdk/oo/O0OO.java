/*
 * Stand-in for the emulator SDK's logger (the maker's SDK is not served): writes to android.util.Log.
 */
package com.putaolab.ptsdk.oo;

import android.util.Log;

public final class O0OO
{
	public static void O(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
