/*
 * Shared static values for the app. Screen size fields are filled in at runtime, request codes are
 * used to match activity results, and dubbing step and origin codes are kept here. Being static
 * and not final, each value is one per process and can be changed anywhere.
 */
package com.ralrazo.yyshow.util;

public class Config {
	public static int screen_width;
	public static int screen_height;

	// =======activity匹配返回结果码begin========
	public static int REQUEST_REGISTER_FORGETPWD = 1226;
	public static int REQUEST_PERSONAL = 1227;
	/**
	 * HomePageNearView starts the location screen with this code, so the result handler must check
	 * the same value.
	 */
	public static int REQUEST_LOCATION = 1228;
	public static int REQUEST_RELATION = 1229;
	public static int vedio_height = 0;
	// 首页
	public static int HOME_HOT = 1230;
	public static int HOME_NEW = 1231;
	public static int HOME_NEAR = 1232;
	public static int HOME_SEARCH = 1238;

	// 素材库
	public static int SOURCE_NEW = 1234;
	public static int SOURCE_HOT = 1235;
	public static int SOURCE_HAS = 1236;
	public static int SOURCE_SEARCH = 1237;
	public static int POST_FILM = 1239;

	// =========activity匹配返回结果码end===========
	public static int DUBBING_AUDITION = 1;
	public static int DUBBING_SOUND = 2;
	public static int DUBBING_REASSORTMENT = 3;
	public static int DUBBING_ATTUNEMENT = 4;

	public static int DUBBING_AUDITION_ORIGINAL = 0;
	public static int DUBBING_SOUND_ORIGINAL = 0;
	public static int DUBBING_REASSORTMENT_ORIGINAL = 0;
	public static int DUBBING_ATTUNEMENT_ORIGINAL = 0;
}
