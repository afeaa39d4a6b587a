package com.obtetix.util;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * The type Async shared prefs.
 */
public class AsyncSharedPrefs implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Opened on first use and kept afterwards. Changing the tag later does not reopen it.
	 */
	private SharedPreferences mCustomSharedPreferences = null;
	/**
	 * Passed to the shared utility; an empty tag selects the default preferences.
	 */
	private String mCustomTag = "custom_preferences";

	private AsyncSharedPrefs() {
		// disable default constructor
	}

	/**
	 * Instantiates a new Async shared prefs.
	 *
	 * @param customTag the custom tag
	 */
	public AsyncSharedPrefs(String customTag) {
		// A null or empty tag also means the default preferences.
		mCustomTag = customTag;
	}

	/**
	 * Sets custom preference name.
	 *
	 * @param customTag the custom tag
	 */
	public void setCustomPreferenceName(String customTag) {
		// Only contains, remove and removeItems use the new name at once. The getters and setters
		// keep the preferences opened before.
		mCustomTag = customTag;
	}

	/**
	 * Gets instance.
	 *
	 * @return the instance
	 */
	@Nullable
	private synchronized SharedPreferences getInstance() {
		// Registers this instance as a listener. Other instances on the same file also register,
		// and their cache-clearing callbacks overlap harmlessly.
		if (mCustomSharedPreferences == null) {
			mCustomSharedPreferences = AsyncSharedPreferencesUtils.getInstance(mCustomTag);
			if (mCustomSharedPreferences != null) {
				mCustomSharedPreferences.registerOnSharedPreferenceChangeListener(this);
			}
		}
		return mCustomSharedPreferences;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Drops the shared cache entry, so reads go back to the file after any change.
		AsyncSharedPreferencesUtils.removeCache(prefs, key);
	}

	/**
	 * Sets boolean.
	 *
	 * @param id the id
	 * @param val the val
	 */
	public void setBoolean(String id, boolean val){
		// Writes go only to the custom file. Reads fall back to the default preferences when the
		// key is absent there.
		AsyncSharedPreferencesUtils.genericSetInternal(getInstance(), id, val);
	}

	/**
	 * Gets boolean.
	 *
	 * @param id the id
	 * @param defaultValue the default value
	 * @return boolean boolean
	 */
	public boolean getBoolean(String id, boolean defaultValue) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, defaultValue, Boolean.class);
	}

	/**
	 * Gets boolean.
	 *
	 * @param id the id
	 * @return boolean boolean
	 */
	public boolean getBoolean(String id){
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, false, Boolean.class);
	}

	/**
	 * Sets int.
	 *
	 * @param id the id
	 * @param val the val
	 */
	public void setInt(String id, int val){
		AsyncSharedPreferencesUtils.genericSetInternal(getInstance(), id, val);
	}

	/**
	 * Gets int.
	 *
	 * @param id the id
	 * @param defaultValue the default value
	 * @return int int
	 */
	public int getInt(String id, int defaultValue) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, defaultValue, Integer.class);
	}

	/**
	 * Gets int.
	 *
	 * @param id the id
	 * @return int int
	 */
	public int getInt(String id) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, 0, Integer.class);
	}

	/**
	 * Sets long.
	 *
	 * @param id the id
	 * @param val the val
	 */
	public void setLong(String id, long val){
		AsyncSharedPreferencesUtils.genericSetInternal(getInstance(), id, val);
	}

	/**
	 * Gets long.
	 *
	 * @param id the id
	 * @param defaultValue the default value
	 * @return long long
	 */
	public long getLong(String id, long defaultValue) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, defaultValue, Long.class);
	}

	/**
	 * Gets long.
	 *
	 * @param id the id
	 * @return long long
	 */
	public long getLong(String id) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, 0L, Long.class);
	}

	/**
	 * Sets float.
	 *
	 * @param id the id
	 * @param val the val
	 */
	public void setFloat(String id, float val){
		AsyncSharedPreferencesUtils.genericSetInternal(getInstance(), id, val);
	}

	/**
	 * Gets float.
	 *
	 * @param id the id
	 * @param defaultValue the default value
	 * @return float float
	 */
	public float getFloat(String id, float defaultValue) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, defaultValue, Float.class);
	}

	/**
	 * Gets float.
	 *
	 * @param id the id
	 * @return float float
	 */
	public float getFloat(String id) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, 0.0f, Float.class);
	}

	/**
	 * Sets string.
	 *
	 * @param id the id
	 * @param val the val
	 */
	public void setString(String id, String val){
		AsyncSharedPreferencesUtils.genericSetInternal(getInstance(), id, val);
	}

	/**
	 * Gets string.
	 *
	 * @param id the id
	 * @param defaultValue the default value
	 * @return string string
	 */
	public String getString(String id, String defaultValue) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, defaultValue, String.class);
	}

	/**
	 * Gets string.
	 *
	 * @param id the id
	 * @return string string
	 */
	public String getString(String id) {
		return AsyncSharedPreferencesUtils.genericGetInternal(getInstance(), id, "", String.class);
	}

	/**
	 * Contains boolean.
	 *
	 * @param id the id
	 * @return the boolean
	 */
	public boolean contains(String id) {
		// Goes through the tag rather than the cached instance, and also checks the default
		// preferences.
		return AsyncSharedPreferencesUtils.contains(mCustomTag, id);
	}

	/**
	 * Remove.
	 *
	 * @param id the id
	 */
	public void remove(String id) {
		// Removes the key from both the custom file and the default preferences.
		AsyncSharedPreferencesUtils.remove(mCustomTag, id);
	}

	/**
	 * Remove items.
	 *
	 * @param ids the ids
	 */
	public void removeItems(final String[] ids) {
		AsyncSharedPreferencesUtils.removeItems(mCustomTag, ids);
	}
}
