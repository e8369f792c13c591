package com.vallevia.cleanjunk.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.vallevia.cleanjunk.model.SDCardInfo;

import java.util.Locale;

/**
 * Storage figures of the device and size formatting.
 */
public class StorageUtil {

    /**
     * Total and free bytes of the device's data storage.
     */
    public static SDCardInfo getSystemSpaceInfo(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        SDCardInfo info = new SDCardInfo();
        info.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        info.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return info;
    }

    /**
     * Two decimals and the unit after a space, e.g. 13107200 gives "12.50 MB".
     */
    public static String convertStorage(long size) {
        return formatSize(size, " ");
    }

    /**
     * Two decimals, the separator and the unit, in steps of 1024 from B to GB. A negative size
     * keeps its minus sign, e.g. -1536 gives "-1.50" + separator + "KB".
     */
    static String formatSize(long size, String separator) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", value) + separator + units[unit];
    }
}
