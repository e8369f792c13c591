/*
 * Receives the stages of a scan: a start signal, progress with one JunkInfo, and a final JunkInfo
 * list; overloads also carry Batteryinfo data.
 */
package com.vallevia.cleanjunk.callback;

import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {
    void onBegin();

    void onProgress(JunkInfo junkInfo);

    void onFinish(ArrayList<JunkInfo> cache);


    void onProgress(JunkInfo junkInfo, Batteryinfo batteryinfo);

    void onFinish(ArrayList<JunkInfo> cache, ArrayList<Batteryinfo> batteryinfos);
}
