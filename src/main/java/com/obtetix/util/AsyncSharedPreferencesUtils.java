package com.obtetix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.obtetix.app.AppHolder;
import com.obtetix.app.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Prefs util.
 */
public class AsyncSharedPreferencesUtils {

    /**
     * The default preferences, loaded lazily. The cache is registered on them once, so outside
     * changes drop the cached values.
     */
    private static SharedPreferences sInstance = null;
    /**
     * Write-through cache keyed by preferences file, then by key. Every access is guarded by
     * synchronizing on this map. It holds the values written through this class, so reads can see
     * them before the background commit has run.
     */
    private static final Map<SharedPreferences, Map<String, Object>> mCacheMap = new HashMap<>();

    /**
     * Keeps the cache in line with the file. Any change to a key drops its cached entry, so the
     * next read goes to the preferences.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            removeCache(prefs, key);
        }
    };

    /**
     * Gets default instance.
     *
     * @return the default instance
     */
    @Nullable
    static synchronized SharedPreferences getDefaultInstance() {
        // Stays null while no application context is available, and the lookup is tried again on
        // the next call.
        if(sInstance == null) {
            Context context = AppHolder.getApplicationContext();
            if (context != null) {
                sInstance = PreferenceManager.getDefaultSharedPreferences(context);
                if (sInstance != null) {
                    sInstance.registerOnSharedPreferenceChangeListener(listener);
                }
            }
        }
        return sInstance;
    }

    /**
     * Gets instance.
     *
     * @param name the name
     * @return the instance
     */
    @Nullable
    static SharedPreferences getInstance(String name) {
        SharedPreferences pref;

        // A null or empty section means the default preferences. Only this path registers the
        // cache listener.
        if (TextUtils.isEmpty(name)) {
            pref = getDefaultInstance();
        } else {
            Context context = AppHolder.getApplicationContext();
            // Named files get no change listener here, so their cache entries are dropped only by
            // this class's own removes.
            pref = (context != null) ? context.getSharedPreferences(name ,Context.MODE_PRIVATE) : null;
        }
        return pref;
    }

    /**
     * Sets boolean.
     *
     * @param section the section
     * @param id the id
     * @param val the val
     */
    public static void setBoolean(String section, String id, boolean val){
        genericSetInternal(getInstance(section), id, val);
    }

    /**
     * Gets boolean.
     *
     * @param section the section
     * @param id the id
     * @param defaultValue the default value
     * @return boolean boolean
     */
    public static boolean getBoolean(String section, String id, boolean defaultValue) {
        return genericGetInternal(getInstance(section), id, defaultValue, Boolean.class);
    }

    /**
     * Gets boolean.
     *
     * @param section the section
     * @param id the id
     * @return boolean boolean
     */
    public static boolean getBoolean(String section, String id){
        // Missing keys read as false; the other short getters read as 0, 0L, 0.0f or "".
        return genericGetInternal(getInstance(section), id, false, Boolean.class);
    }

    /**
     * Sets int.
     *
     * @param section the section
     * @param id the id
     * @param val the val
     */
    public static void setInt(String section, String id, int val){
        genericSetInternal(getInstance(section), id, val);
    }

    /**
     * Gets int.
     *
     * @param section the section
     * @param id the id
     * @param defaultValue the default value
     * @return int int
     */
    public static int getInt(String section, String id, int defaultValue) {
        return genericGetInternal(getInstance(section), id, defaultValue, Integer.class);
    }

    /**
     * Gets int.
     *
     * @param section the section
     * @param id the id
     * @return int int
     */
    public static int getInt(String section, String id) {
        return genericGetInternal(getInstance(section), id, 0, Integer.class);
    }

    /**
     * Sets long.
     *
     * @param section the section
     * @param id the id
     * @param val the val
     */
    public static void setLong(String section, String id, long val){
        genericSetInternal(getInstance(section), id, val);
    }

    /**
     * Gets long.
     *
     * @param section the section
     * @param id the id
     * @param defaultValue the default value
     * @return long long
     */
    public static long getLong(String section, String id, long defaultValue) {
        return genericGetInternal(getInstance(section), id, defaultValue, Long.class);
    }

    /**
     * Gets long.
     *
     * @param section the section
     * @param id the id
     * @return long long
     */
    public static long getLong(String section, String id) {
        return genericGetInternal(getInstance(section), id, 0L, Long.class);
    }

    /**
     * Sets float.
     *
     * @param section the section
     * @param id the id
     * @param val the val
     */
    public static void setFloat(String section, String id, float val){
        genericSetInternal(getInstance(section), id, val);
    }

    /**
     * Gets float.
     *
     * @param section the section
     * @param id the id
     * @param defaultValue the default value
     * @return float float
     */
    public static float getFloat(String section, String id, float defaultValue) {
        return genericGetInternal(getInstance(section), id, defaultValue, Float.class);
    }

    /**
     * Gets float.
     *
     * @param section the section
     * @param id the id
     * @return float float
     */
    public static float getFloat(String section, String id) {
        return genericGetInternal(getInstance(section), id, 0.0f, Float.class);
    }

    /**
     * Sets string.
     *
     * @param section the section
     * @param key the key
     * @param value the value
     */
    public static void setString(String section, String key, String value){
        genericSetInternal(getInstance(section), key, value);
    }

    /**
     * Gets string.
     *
     * @param section the section
     * @param key the key
     * @param defaultValue the default value
     * @return string string
     */
    public static String getString(String section, String key, String defaultValue) {
        return genericGetInternal(getInstance(section), key, defaultValue, String.class);
    }

    /**
     * Gets string.
     *
     * @param section the section
     * @param key the key
     * @return string string
     */
    public static String getString(String section, String key) {
        return genericGetInternal(getInstance(section), key, "", String.class);
    }


    /**
     * Contains boolean.
     *
     * @param section the section
     * @param key the key
     * @return the boolean
     */
    public static boolean contains(String section, String key) {
        // Checks the named section first, then falls back to the default preferences, matching the
        // read fallback in genericGetInternal.
        SharedPreferences pref = getInstance(section);
        boolean exist = (pref != null && pref.contains(key));
        if (!exist) {
            pref = getDefaultInstance();
            exist = (pref != null && pref.contains(key));
        }
        return exist;
    }

    /**
     * Remove preference item with specific key.
     *
     * @param section the section
     * @param key the key
     */
    public static void remove(String section, String key) {
        SharedPreferences pref = getInstance(section);
        // A value set moments ago may still wait for its commit: the cache counts too.
        if (pref != null && (pref.contains(key) || getCache(pref, key, null, Object.class) != null)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            removeCache(pref, key);
            applyAsync(editor);
        }
        // When section is empty this is the same file as above, and the key is removed from it
        // twice.
        pref = getDefaultInstance();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            removeCache(pref, key);
            applyAsync(editor);
        }
    }

    /**
     * Remove preference items with an array of specific key.
     *
     * @param section the section
     * @param keys the keys
     */
    public static void removeItems(final String section, @NonNull final String[] keys) {
        // An empty array does nothing.
        if (keys.length != 0) {
            SharedPreferences pref = getInstance(section);
            removeItemsInternal(pref, keys);
            pref = getDefaultInstance();
            removeItemsInternal(pref, keys);
        }
    }

    @WorkerThread
    private static void removeItemsInternal(SharedPreferences pref, @NonNull final String[] keys) {
        if (pref == null) return;
        boolean modify = false;
        SharedPreferences.Editor editor = pref.edit();
        for (String key: keys) {
            // Keys that are absent from the file and the cache are skipped, and nothing is
            // committed when no key is present.
            if (!pref.contains(key) && getCache(pref, key, null, Object.class) == null) {
                continue;
            } else if(editor != null) {
                modify = true;
                editor.remove(key);
                removeCache(pref, key);
            }
        }
        if (modify) {
            applyAsync(editor);
        }
    }

    /**
     * Updates the cache before the commit runs, so a get right after a set returns the new value.
     * The returned editor may still be in flight on the background executor. Returns null when
     * pref is null, and then nothing is written.
     */
    static <T> SharedPreferences.Editor genericSetInternal(SharedPreferences pref, String key, T val) {
        SharedPreferences.Editor editor = null;
        if (pref != null) {
            editor = polyPutInternal(pref.edit(), key, val);
            setCache(pref, key, val);
            applyAsync(editor);
        }
        return editor;
    }

    /**
     * Any other value type leaves the editor unchanged, and nothing is stored for that key.
     */
    private static <T> SharedPreferences.Editor polyPutInternal(SharedPreferences.Editor editor, String key, T val) {
        if (val instanceof Boolean) {
            editor = editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            editor = editor.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
            editor = editor.putLong(key, (Long) val);
        } else if (val instanceof String) {
            editor = editor.putString(key, (String) val);
        } else if (val instanceof  Float) {
            editor = editor.putFloat(key, (Float) val);
        }
        return editor;
    }

    /**
     * Lookup order: cache of pref, then the pref file, then the default cache, then the default
     * file, then defaultVal. A cached null counts as a miss.
     */
    static <T> T genericGetInternal(SharedPreferences pref, String key, T defaultVal, Class<T> cls) {
        T result = getCache(pref, key, defaultVal, cls);
        if (result != null) {
            return result;
        }
        if (pref != null && pref.contains(key)) {
            result = polyGetInternal(pref, key, defaultVal, cls);
        } else {
            SharedPreferences defaultPref = getDefaultInstance();
            result = getCache(defaultPref, key, defaultVal, cls);
            if (result != null) { return result; }
            if (defaultPref != null && defaultPref.contains(key)) {
                result = polyGetInternal(defaultPref, key, defaultVal, cls);
            } else {
                result = defaultVal;
            }
        }
        return result;
    }

    /**
     * The type of defaultVal picks the getter. A null default skips every branch and returns null.
     */
    private static <T> T polyGetInternal(SharedPreferences pref, String key, T defaultVal, Class<T> cls) {
        T result = defaultVal;
        if (defaultVal instanceof Boolean) {
            result = cls.cast(pref.getBoolean(key, (Boolean) defaultVal));
        } else if (defaultVal instanceof Integer) {
            result = cls.cast(pref.getInt(key, (Integer) defaultVal));
        } else if (defaultVal instanceof Long) {
            result = cls.cast(pref.getLong(key, (Long) defaultVal));
        } else if (defaultVal instanceof String) {
            // getString with a stored value of another type throws ClassCastException from
            // SharedPreferences.
            result = cls.cast(pref.getString(key, (String) defaultVal));
        } else if (defaultVal instanceof Float) {
            result = cls.cast(pref.getFloat(key, (Float) defaultVal));
        }
        return result;
    }

    private static <T> T castTo(T value, Class<T> cls) {
        T result = null;
        try {
            result = cls.cast(value);
        } catch (ClassCastException e) {
            //ignore
        }
        return result;
    }

    private static <T> void setCache(SharedPreferences pref, String key, T val){
        synchronized (mCacheMap) {
            Map<String, Object> map = mCacheMap.get(pref);
            if (map == null) {
                map = new HashMap<>();
                map.put(key, val);
                mCacheMap.put(pref, map);
            } else {
                map.put(key, val);
            }
        }
    }

    /**
     * cls.cast throws ClassCastException when the same key was cached as a different type.
     */
    private static <T> T getCache(SharedPreferences pref, String key, T defaultVal, Class<T> cls) {
        T result = null;
        synchronized (mCacheMap) {
            Map<String, Object> map = mCacheMap.get(pref);
            if (map != null && map.containsKey(key)) {
                result = cls.cast(map.get(key));
            }
        }
        return result;
    }

    /**
     * Remove cache.
     *
     * @param pref the pref
     * @param key the key
     */
    static <T> void removeCache(SharedPreferences pref, String key) {
        synchronized (mCacheMap) {
            // Keys the cache never held are ignored.
            if (mCacheMap.containsKey(pref)) {
                mCacheMap.get(pref).remove(key);
            }
        }
    }

    /**
     * Apply edit asynchronously.
     *
     * @param editor the editor
     */
    public static void applyAsync(final SharedPreferences.Editor editor) {
        // commit runs on the background thread, so the caller does not wait on the disk write.
        // Writes apply in the executor's order.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                editor.commit();
            }
        });
    }
}
