package com.wk.guessmusic.m4399;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Saved progress and coins, kept in the "data" SharedPreferences, and the state of the level in play.
 */
public class DataTools {

	// Asset name of the song of the level in play
	public static String currentSongNameIndex = null;
	// How many times the whole game has been cleared
	public static int g_TongGuanTime = 0;

	private static SharedPreferences getData(Context context) {
		return context.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	private static int loadInt(Context context, String key) {
		return getData(context).getInt(key, 0);
	}

	private static void saveInt(Context context, String key, int value) {
		getData(context).edit().putInt(key, value).commit();
	}

	public static int loadCoinData(Context context) {
		return loadInt(context, "coin");
	}

	public static void saveCoinData(Context context, int coin) {
		saveInt(context, "coin", coin);
	}

	public static int loadHighGreadData(Context context) {
		return loadInt(context, "highGread");
	}

	public static void saveHighGreadData(Context context, int highGread) {
		saveInt(context, "highGread", highGread);
	}

	public static int loadHighGuanData(Context context, int gread) {
		return loadInt(context, "highGuan" + gread);
	}

	public static void saveHighGuanData(Context context, int gread, int highGuan) {
		saveInt(context, "highGuan" + gread, highGuan);
	}

	public static int loadTongGuanTime(Context context) {
		return loadInt(context, "tongGuanTime");
	}

	public static void saveTongGuanTime(Context context, int time) {
		saveInt(context, "tongGuanTime", time);
	}

	public static int loadSignData(Context context) {
		return loadInt(context, "signDate");
	}

	public static void saveSignData(Context context, int date) {
		saveInt(context, "signDate", date);
	}

	public static int loadGoodSayData(Context context) {
		return loadInt(context, "goodSay");
	}

	public static void saveGoodSayData(Context context, int flag) {
		saveInt(context, "goodSay", flag);
	}

	// Today as yyyyMMdd, for example 20200423
	public static int getCurrentDate() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	// The characters of str in random order
	public static String getRandomString(String str) {
		List<Integer> order = RandomArray.listGreadRandom(str.length());
		StringBuilder result = new StringBuilder();
		for (int i : order) {
			result.append(str.charAt(i));
		}
		return result.toString();
	}
}
