/*
 * Contract for a key-value configuration store with typed getters and setters, each offered for
 * both String keys and int keys. Getters take a fallback value, and several take it boxed while
 * returning a primitive. The store has an open/close lifecycle and a separate load step. Callers
 * check isLoadConfig before calling loadConfig, as MyGsonMultiPartRequest does. getConfig and
 * setConfig move a whole object in and out of the store, while clear and remove drop entries.
 */
package com.lanbedor.common.config;

public interface IConfig {

	public void open();

	public void close();

	public boolean isClosed();

	public int getInt(String key, int defaultValue);

	public int getInt(int key, int defaultValue);

	/**
	 * The fallback is a boxed Long while the result is a primitive long, so a null fallback has to
	 * be resolved inside the implementation.
	 */
	public long getLong(String key, Long defaultValue);

	public long getLong(int key, Long defaultValue);

	public double getDouble(String key, Double defaultValue);

	public double getDouble(int key, Double defaultValue);

	public boolean getBoolean(int key, Boolean defaultValue);

	public boolean getBoolean(String key, Boolean defaultValue);

	public float getFloat(int key, Float defaultValue);

	public float getFloat(String key, Float defaultValue);

	public short getShort(int key, Short defaultValue);

	public short getShort(String key, Short defaultValue);

	public String getString(int key, String defaultValue);

	public String getString(String key, String defaultValue);

	public byte[] getByte(String key, byte[] defaultValue);

	public byte[] getByte(int key, byte[] defaultValue);

	public void setInt(String key, int value);

	public void setInt(int key, int value);

	public void setLong(String key, long value);

	public void setLong(int key, long value);

	public void setDouble(String key, double value);

	public void setDouble(int key, double value);

	public void setBoolean(String key, Boolean value);

	public void setBoolean(int key, Boolean value);

	public void setFloat(String key, float value);

	public void setFloat(int key, float value);

	public void setString(String key, String value);

	public void setString(int key, String value);

	public void setShort(String key, short value);

	public void setShort(int key, short value);

	public void setByte(String key, byte[] value);

	public void setByte(int key, byte[] value);

	public <T> T getConfig(Class<T> clazz);

	public void setConfig(Object object);

	/**
	 * Returns a boxed Boolean that callers unbox with the ! operator, so implementations must not
	 * return null.
	 */
	public Boolean isLoadConfig();

	public void loadConfig();

	public void clear();

	/**
	 * A call with exactly one String resolves to remove(String) below, because Java prefers the
	 * fixed-arity overload over varargs.
	 */
	public void remove(String... keys);

	public void remove(String key);
}
