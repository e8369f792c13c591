/*
 * Reports device memory in bytes: available memory from the system activity service, and total
 * memory read from the kernel's meminfo file.
 */
package com.vallevia.cleanjunk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class AppUtil {
    public static long getAvailMemory(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long getTotalMemory(Context context) {
        long total = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // first line: "MemTotal: <kB> kB"
            String[] m = br.readLine().split("\\s+");
            // m[1] holds the kilobyte count, which is multiplied by 1024 below to give bytes; e.g.
            // 3000000 kB gives 3072000000 bytes.
            total = Integer.parseInt(m[1]);
            br.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If reading or parsing throws, total stays 0, so the method returns 0.
        return total * 1024;
    }
}
