/*
 * Persists app settings and the signed-in user as key/value pairs in one private SharedPreferences
 * file, named by DIALECTSHOW. Each typed getter or setter pairs one key constant with one of the
 * generic helpers: getSetting, getIntSetting, getStringSetting and their setters. Those helpers
 * open the file on every call, so no setup call is needed before use. Writes go through commit(),
 * which stores to disk before returning, so a read right after a set sees the new value. setParam
 * and getParam pick the storage type at run time from the value's class.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralrazo.yyshow.entity.User;

public class SettingUtil {

	/**
	 * Name of the preferences file that every method here opens; renaming it would leave all
	 * previously stored values unreachable.
	 */
	public static String DIALECTSHOW = "dialectshow";

	public static String BG_SOUND_SWITCH = "bgsoundswitch";
	public static String SHOW_CD_TIP = "showcdtip";
	public static String SHAKE_SOUND_SWITCH = "shakesoundswitch";
	public static String SHAKE_GENDER = "shakegender";
	public static String POST_PUSHID = "postpushod";

	public static String SURVEY_VIDEO = "suervey_video";
	private static String SEE_SURVEY = "see_survey";
	private static String SURVEY_CLICK = "survey_click";

	public static String USER_INFO = "userinfo";
	public static String UNION_DATE = "union_date";
	public static String EVENT_DATE = "event_date";

	public static String UNION_CLICK = "union_click";
	public static String EVENT_CLICK = "event_click";
	public static String PLAY_SET = "play_set";

	public static String AD_FILE_PATH = "adfilepath";
	public static String PREVIEW_GUIDE = "preview_guide";

	public static String SYSMSG_DATE = "sysmsg_date";

	public static String COOPER_READ = "cooper_read";
	public static String UPDATE_STATUS = "update_status";

	public static String LOCATION = "";
	public static String RANK_LOCATION = "rank_location";

	public static String NEAR_LOCATION = "near_location";
	private static String DUBBING_GUIDE = "dubbing_guide";

	private static String DYNAMIC_COUNT = "dynamic_count";
	private static String MESSAGE_COUNT = "message_count";

	private static String RECORD_SHAKED = "record_shaked";

	private static String SAVED_MESSAGE = "saved_message";

	public static String PUSH_SWITCH = "pushswitch";
	public static String MODE = "MODE";

	public static String GROUP_NOTICE_SWITCH = "groupnoticepush";

	// 系统信息最后一条更新的时间，保存在本地
	public static String SYSTEM_MSG_DATE = "systemmsgdate";
	// 系统信息最后已读时间
	public static String SYSTEM_MSG_DATE_BENDI = "systemmsgdatebendi";
	/**
	 * Reassigned by every read helper to the file it just opened. No method relies on a value left
	 * here by an earlier call, because each one assigns it before use.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * Reassigned by each write helper before use. setParam uses its own local editor instead.
	 */
	private static SharedPreferences.Editor editor;

	/**
	 * Returns "" until a value has been stored, because getStringSetting uses an empty default.
	 */
	public static String getSystemMsgDateBendi(Context context) {
		return getStringSetting(context, SYSTEM_MSG_DATE_BENDI);
	}

	public static void setSystemMsgDateBendi(Context context, String value) {
		setStringSetting(context, SYSTEM_MSG_DATE_BENDI, value);
	}

	public static String getSystemMsgDate(Context context) {
		return getStringSetting(context, SYSTEM_MSG_DATE);
	}

	public static void setSystemMsgDate(Context context, String value) {
		setStringSetting(context, SYSTEM_MSG_DATE, value);
	}

	/**
	 * Returns 0 until a count has been stored.
	 */
	public static int getDynamicCount(Context context) {
		return getIntSetting(context, DYNAMIC_COUNT, 0);
	}

	public static void setDynamicCount(Context context, int value) {
		setIntSetting(context, DYNAMIC_COUNT, value);
	}

	public static int getMsgCount(Context context) {
		return getIntSetting(context, MESSAGE_COUNT, 0);
	}

	public static void setMsgCount(Context context, int value) {
		setIntSetting(context, MESSAGE_COUNT, value);
	}
	
	public static int getMode(Context context) {
        return getIntSetting(context, MODE, 3);
    }
	public static void setMode(Context context, int value) {
	    setIntSetting(context, MODE, value);
	}
	
	public static String getCooperRead(Context context) {
		return getStringSetting(context, COOPER_READ);
	}

	public static void setCooperRead(Context context, String value) {
		setStringSetting(context, COOPER_READ, value);
	}

	/**
	 * Defaults to true, so on a fresh install the flag reads as already set.
	 */
	public static boolean getRecordShaked(Context context) {
		return getSetting(context, RECORD_SHAKED, true);
	}

	public static void setRecordShaked(Context context, boolean value) {
		setSetting(context, RECORD_SHAKED, value);
	}

	public static boolean getPushSwitch(Context context) {
		return getSetting(context, PUSH_SWITCH, true);
	}

	public static void setPushSwitch(Context context, boolean value) {
		setSetting(context, PUSH_SWITCH, value);
	}

	/**
	 * The key is built per group, so gid "42" reads "groupnoticepush42". A null, empty or "null"
	 * gid is rejected by TextUtil.isEmpty and yields false without touching storage.
	 */
	public static boolean getGroupNoticeSwitch(Context context, String gid) {
		if (!TextUtil.isEmpty(gid)) {
			return getSetting(context, GROUP_NOTICE_SWITCH + gid, false);
		} else {
			return false;
		}
	}

	/**
	 * An empty gid makes this a no-op, which matches the getter always answering false for such
	 * ids.
	 */
	public static void setGroupNoticeSwitch(Context context, boolean value,
			String gid) {
		if (!TextUtil.isEmpty(gid)) {
			setSetting(context, GROUP_NOTICE_SWITCH + gid, value);
		}

	}

	public static String getLocation(Context context) {
		return getStringSetting(context, LOCATION);
	}

	public static void setLocation(Context context, String value) {
		setStringSetting(context, LOCATION, value);
	}

	public static String getRankLocation(Context context) {
		return getStringSetting(context, RANK_LOCATION);
	}

	public static void setRankLocation(Context context, String value) {
		setStringSetting(context, RANK_LOCATION, value);
	}

	public static String getNearLocation(Context context) {
		return getStringSetting(context, NEAR_LOCATION);
	}

	public static void setNearLocation(Context context, String value) {
		setStringSetting(context, NEAR_LOCATION, value);
	}

	public static String getSysmsgDate(Context context) {
		return getStringSetting(context, SYSMSG_DATE);
	}

	public static void setSysmsgDate(Context context, String value) {
		setStringSetting(context, SYSMSG_DATE, value);
	}

	/**
	 * Returns -1 when no id has been stored.
	 */
	public static int getpostpushid(Context context) {
		return getIntSetting(context, POST_PUSHID, -1);
	}

	public static void setpostpushid(Context context, int value) {
		setIntSetting(context, POST_PUSHID, value);
	}

	public static boolean getShakeSoundSiwtch(Context context) {
		return getSetting(context, SHAKE_SOUND_SWITCH, true);
	}

	public static void setShakeSoundSiwtch(Context context, boolean value) {
		setSetting(context, SHAKE_SOUND_SWITCH, value);
	}

	/**
	 * Unlike the shake sound switch, background sound defaults to off.
	 */
	public static boolean getBgSoundSiwtch(Context context) {
		return getSetting(context, BG_SOUND_SWITCH, false);
	}

	public static void setBgSoundSiwtch(Context context, boolean value) {
		setSetting(context, BG_SOUND_SWITCH, value);
	}

	public static String getEventDate(Context context) {
		return getStringSetting(context, EVENT_DATE);
	}

	public static void setEventDate(Context context, String value) {
		setStringSetting(context, EVENT_DATE, value);
	}

	public static String getUnionDate(Context context) {
		return getStringSetting(context, UNION_DATE);
	}

	public static void setUnionDate(Context context, String value) {
		setStringSetting(context, UNION_DATE, value);
	}

	public static boolean getEventClick(Context context) {
		return getSetting(context, EVENT_CLICK, true);
	}

	public static void setEventClick(Context context, boolean value) {
		setSetting(context, EVENT_CLICK, value);
	}

	/**
	 * Reads the same key that setPreviewGuide writes, despite the different spelling of the method
	 * name.
	 */
	public static boolean getPreivewGuide(Context context) {
		return getSetting(context, PREVIEW_GUIDE, true);
	}

	public static void setPreviewGuide(Context context, boolean value) {
		setSetting(context, PREVIEW_GUIDE, value);
	}

	public static boolean getDubbingGuide(Context context) {
		return getSetting(context, DUBBING_GUIDE, true);
	}

	public static void setDubbingGuide(Context context, boolean value) {
		setSetting(context, DUBBING_GUIDE, value);
	}

	public static boolean getUnionClick(Context context) {
		return getSetting(context, UNION_CLICK, true);
	}

	public static void setUnionClick(Context context, boolean value) {
		setSetting(context, UNION_CLICK, value);
	}

	public static int getPlaySet(Context context) {
		return getIntSetting(context, PLAY_SET, 1024);
	}

	public static void setPlaySet(Context context, int value) {
		setIntSetting(context, PLAY_SET, value);
	}

	public static int getShakeGender(Context context) {
		return getIntSetting(context, SHAKE_GENDER, 0);
	}

	public static void setShakeGender(Context context, int value) {
		setIntSetting(context, SHAKE_GENDER, value);
	}

	/**
	 * The type argument is the preference key, and defaultSetting is returned when the key is
	 * absent. If the key was stored with a non-boolean type, SharedPreferences throws
	 * ClassCastException.
	 */
	public static boolean getSetting(Context context, String type,
			boolean defaultSetting) {

		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(type, defaultSetting);
	}

	public static int getIntSetting(Context context, String type,
			int defaultSetting) {

		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(type, defaultSetting);
	}

	public static void setIntSetting(Context context, String type, int value) {

		editor = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE).edit();
		editor.putInt(type, value);
		// commit() writes synchronously and returns whether the write succeeded.
		editor.commit();
	}

	/**
	 * Stores the whole user as one Gson JSON string under the literal key "user". Passing null
	 * stores the text "null", which getUser later treats as no user.
	 */
	public static void setUser(Context context, User user) {
		editor = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE).edit();
		Gson gson = new Gson();
		String userjson = gson.toJson(user);
		editor.putString("user", userjson);
		editor.commit();
	}

	public static User getUser(Context context) {
		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);
		String userjson = sharedPreferences.getString("user", "");
		Logger.d("dialectshow", "userjson:" + userjson);
		// TextUtil.isEmpty also matches "null", so both a missing entry and setUser(null) make
		// this return null.
		if (TextUtil.isEmpty(userjson)) {
			return null;
		} else {
			Gson gson = new Gson();
			// Malformed JSON under "user" makes Gson throw JsonSyntaxException instead of
			// returning null.
			User user = gson.fromJson(userjson, User.class);
			return user;
		}
	}

	public static void setSetting(Context context, String type, boolean value) {

		editor = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE).edit();
		editor.putBoolean(type, value);
		editor.commit();
	}

	public static String getStringSetting(Context context, String type) {

		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);
		return sharedPreferences.getString(type, "");
	}

	public static void setStringSetting(Context context, String type,
			String value) {
		editor = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE).edit();
		editor.putString(type, value);
		editor.commit();
	}

	/**
	 * The saved message list is kept as one raw string, and callers own its format. An empty
	 * string means nothing has been saved.
	 */
	public static String getSavdMsgArray(Context context) {
		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SAVED_MESSAGE, "");
	}

	public static void setSavdMsgArray(Context context, String value) {
		editor = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE).edit();
		editor.putString(SAVED_MESSAGE, value);
		editor.commit();
	}

	public static boolean getShowCDTip(Context context) {

		return getSetting(context, SHOW_CD_TIP, false);
	}

	public static void setShowCDTip(Context context, boolean value) {
		setSetting(context, SHOW_CD_TIP, value);
	}

	/**
	 * 按对象类型保存设置信息
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            保存键值
	 * @param object
	 *            保存对象
	 */
	public static void setParam(Context context, String key, Object object) {

		// Dispatches on the runtime class name, so setParam(ctx, "k", 5) sees "Integer" and calls
		// putInt. A null object fails here with NullPointerException, before anything is written.
		String type = object.getClass().getSimpleName();
		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		// Runs even when no branch matched, for example with a Double, so an unsupported type
		// commits an empty edit and stores nothing.
		editor.commit();

	}

	/**
	 * 按默认值的类型读取设置信息
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            要读取的键值
	 * @param defaultObject
	 *            默认值
	 * @return 键值中存在的对象
	 */
	public static Object getParam(Context context, String key,
			Object defaultObject) {
		// The default's class decides which getter is used. For example, getParam(ctx, "k", 0L)
		// sees "Long" and calls getLong. The stored entry must match that type, or
		// SharedPreferences throws ClassCastException.
		String type = defaultObject.getClass().getSimpleName();
		sharedPreferences = context.getSharedPreferences(DIALECTSHOW, Context.MODE_PRIVATE);

		if ("String".equals(type)) {
			return sharedPreferences.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sharedPreferences.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sharedPreferences.getLong(key, (Long) defaultObject);
		}
		// Reached only when the default's type is not one of the five handled, so callers get null
		// rather than the default.
		return null;
	}

}
