/*
 * Takes a one-time snapshot of system memory at construction, storing total RAM and used RAM
 * (total minus available) in bytes. The getters return that snapshot and never refresh it.
 */
package com.vallevia.cleanjunk.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class MemStat {
	private long mTotalMemory;
	private long mUsedMemory;

	/**
	 * MemoryInfo.totalMem needs API level 16, which is why the constructor targets JELLY_BEAN.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public MemStat(Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		mTotalMemory = mi.totalMem;
		mUsedMemory = (mi.totalMem - mi.availMem);
	}

	public long getTotalMemory() {
		return mTotalMemory;
	}

	public long getUsedMemory() {
		return mUsedMemory;
	}
}
