/*
 * Stores typed settings in one private SharedPreferences file, addressed either by a string key or
 * by a string resource id whose text becomes the key. One instance is created lazily and shared;
 * open or loadConfig must run before any get or set, because every accessor goes through
 * mSharedPreferences, which close sets back to null. Types that SharedPreferences lacks are mapped
 * onto ones it has: doubles become their long bit pattern, shorts become ints, byte arrays become
 * Base64 strings, and whole objects become Gson JSON under their class name. Writes use apply, so
 * they reach disk asynchronously.
 */
package com.lanbedor.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

/**
 * 用SharedPreferences保存的配置；int类型的key是字符串资源的id
 */
public class PreferenceConfig implements IConfig {

	private static final String PREFERENCE_NAME = "lanbedor_config";

	private static PreferenceConfig mPreferenceConfig;

	private Context mContext;

	private SharedPreferences mSharedPreferences;

	/**
	 * Set only by loadConfig and cleared by close; calling open alone leaves it false.
	 */
	private boolean isLoad = false;

	private PreferenceConfig(Context context) {
		// Only the application context is kept, so the static instance does not hold on to an
		// Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static IConfig getPreferenceConfig(Context context) {
		if (mPreferenceConfig == null) {
			mPreferenceConfig = new PreferenceConfig(context);
		}
		return mPreferenceConfig;
	}

	@Override
	public void open() {
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void close() {
		mSharedPreferences = null;
		isLoad = false;
	}

	@Override
	public boolean isClosed() {
		// True both before the first open and after close.
		return mSharedPreferences == null;
	}

	@Override
	public Boolean isLoadConfig() {
		return isLoad;
	}

	@Override
	public void loadConfig() {
		open();
		isLoad = true;
	}

	private String key(int resId) {
		// Resolves the id to the resource's text, so the int and String overloads reach the same
		// entry when that text equals the string key.
		return mContext.getString(resId);
	}

	private SharedPreferences.Editor edit() {
		return mSharedPreferences.edit();
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	@Override
	public int getInt(int key, int defaultValue) {
		return getInt(key(key), defaultValue);
	}

	@Override
	public long getLong(String key, Long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}

	@Override
	public long getLong(int key, Long defaultValue) {
		return getLong(key(key), defaultValue);
	}

	@Override
	public double getDouble(String key, Double defaultValue) {
		// The default is turned into bits before the lookup so a missing key converts back to
		// exactly the default. Only values written by setDouble make sense here; an entry written
		// by setLong is read as raw bits, e.g. a stored 0x3FF0000000000000 comes back as 1.0.
		return Double.longBitsToDouble(mSharedPreferences.getLong(key, Double.doubleToLongBits(defaultValue)));
	}

	@Override
	public double getDouble(int key, Double defaultValue) {
		return getDouble(key(key), defaultValue);
	}

	@Override
	public boolean getBoolean(int key, Boolean defaultValue) {
		return getBoolean(key(key), defaultValue);
	}

	@Override
	public boolean getBoolean(String key, Boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	@Override
	public float getFloat(int key, Float defaultValue) {
		return getFloat(key(key), defaultValue);
	}

	@Override
	public float getFloat(String key, Float defaultValue) {
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	@Override
	public short getShort(int key, Short defaultValue) {
		return getShort(key(key), defaultValue);
	}

	@Override
	public short getShort(String key, Short defaultValue) {
		// The stored int is cast down and keeps only its low 16 bits, so 70000 written through
		// setInt reads back as 4464.
		return (short) mSharedPreferences.getInt(key, defaultValue);
	}

	@Override
	public String getString(int key, String defaultValue) {
		return getString(key(key), defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}

	@Override
	public byte[] getByte(String key, byte[] defaultValue) {
		// A missing key returns defaultValue; a present one is Base64-decoded, matching what
		// setByte writes.
		String value = mSharedPreferences.getString(key, null);
		return value == null ? defaultValue : Base64.decode(value, Base64.DEFAULT);
	}

	@Override
	public byte[] getByte(int key, byte[] defaultValue) {
		return getByte(key(key), defaultValue);
	}

	@Override
	public void setInt(String key, int value) {
		edit().putInt(key, value).apply();
	}

	@Override
	public void setInt(int key, int value) {
		setInt(key(key), value);
	}

	@Override
	public void setLong(String key, long value) {
		edit().putLong(key, value).apply();
	}

	@Override
	public void setLong(int key, long value) {
		setLong(key(key), value);
	}

	@Override
	public void setDouble(String key, double value) {
		// Stored as raw long bits; reading the same key with getLong returns those bits, not the
		// number.
		edit().putLong(key, Double.doubleToLongBits(value)).apply();
	}

	@Override
	public void setDouble(int key, double value) {
		setDouble(key(key), value);
	}

	@Override
	public void setBoolean(String key, Boolean value) {
		edit().putBoolean(key, value).apply();
	}

	@Override
	public void setBoolean(int key, Boolean value) {
		setBoolean(key(key), value);
	}

	@Override
	public void setFloat(String key, float value) {
		edit().putFloat(key, value).apply();
	}

	@Override
	public void setFloat(int key, float value) {
		setFloat(key(key), value);
	}

	@Override
	public void setString(String key, String value) {
		edit().putString(key, value).apply();
	}

	@Override
	public void setString(int key, String value) {
		setString(key(key), value);
	}

	@Override
	public void setShort(String key, short value) {
		// Widened to an int on the way in; getShort narrows it back.
		edit().putInt(key, value).apply();
	}

	@Override
	public void setShort(int key, short value) {
		setShort(key(key), value);
	}

	@Override
	public void setByte(String key, byte[] value) {
		// Base64.DEFAULT inserts a line break every 76 output characters; Base64.decode in getByte
		// accepts them.
		edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT)).apply();
	}

	@Override
	public void setByte(int key, byte[] value) {
		setByte(key(key), value);
	}

	/**
	 * 对象以JSON保存，key为类名
	 */
	@Override
	public <T> T getConfig(Class<T> clazz) {
		// The key is the fully qualified class name, so each class holds at most one saved object;
		// null when none was saved.
		String json = mSharedPreferences.getString(clazz.getName(), null);
		return json == null ? null : new Gson().fromJson(json, clazz);
	}

	@Override
	public void setConfig(Object object) {
		// Uses the runtime class name, so an instance of a subclass is saved under the subclass's
		// name and getConfig with the base class will not find it.
		setString(object.getClass().getName(), new Gson().toJson(object));
	}

	@Override
	public void clear() {
		// Removes every entry in this file, including objects saved with setConfig.
		edit().clear().apply();
	}

	@Override
	public void remove(String... keys) {
		// All removals go into one editor and are applied together.
		SharedPreferences.Editor editor = edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}

	@Override
	public void remove(String key) {
		edit().remove(key).apply();
	}
}
