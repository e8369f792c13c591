/*
 * Holds process-wide mutable state in static fields that other classes share: flags, selection
 * ids, a model list and several string lists.
 */
package com.vallevia.cleanjunk.util;

import com.vallevia.cleanjunk.model.Model;

import java.util.ArrayList;

public class MyUtils {

	public static boolean rateMe = false;
	public static boolean notificationOnOff = true;
	public static int Idselectlog, Idselectapk, Idselectjunk,Idselecttemp,Idselectappjunk,Idselect;
	/**
	 * modelList and strings start as null, while the lists below start empty.
	 */
	public static ArrayList<Model> modelList;
    public static ArrayList<String> strings;
	public static ArrayList<String> mucicdeletlist = new ArrayList<>();
	public static ArrayList<String> videodeletefiles = new ArrayList<>();
	public static ArrayList<String> documentdeletefiles = new ArrayList<>();
	public static ArrayList<String> unistallPacklist = new ArrayList<>();

}
