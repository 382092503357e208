/*
 * Wraps one private SharedPreferences file behind a single lazily created instance, reached
 * through the static getter or the Companion object. Each setter commits its write before
 * returning, and each getter falls back to a fixed default when the key is missing. getDataByKey,
 * getAdMap and saveAdMap keep objects as JSON strings through the same string keys that setString
 * and getStringValue use.
 */
package com.ixvalio.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The app's preferences store; ScoreDataController is its twin on another file. Objects are kept
 * as Gson JSON under a key, often the class name.
 */
public class SharedPrefController {

    /**
     * Lets callers write SharedPrefController.Companion.getSharedPreferencesController(context).
     */
    public static final Companion Companion = new Companion();

    private final SharedPreferences preferences;

    /**
     * The instance is created once under this lock, so concurrent first calls get the same object;
     * only the first caller's context opens the file.
     */
    static final Object lock = new Object();
    static SharedPrefController sharedPreferencesController;

    public static SharedPrefController getSharedPreferencesController(Context context) {
        synchronized (lock) {
            if (sharedPreferencesController == null) {
                sharedPreferencesController = new SharedPrefController(context);
            }
            return sharedPreferencesController;
        }
    }

    private SharedPrefController(Context context) {
        preferences = context.getSharedPreferences("SharedPrefController", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes on the calling thread before returning; its boolean result is not checked.
        editor.commit();
    }

    public void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        // putBoolean takes a primitive, so a null value is unboxed and throws a
        // NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key and a stored 0 both give 0.
        return preferences.getInt(key, 0);
    }

    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }

    public Boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public long getLongValueOne(String key) {
        // Same as getLongValue but gives 1 when the key is missing.
        return preferences.getLong(key, 1);
    }

    public <T> T getDataByKey(String key, Class<T> clazz) {
        String data = getStringValue(key);

        T object = null;

        if (data != null) {
            try {

                // Malformed JSON or a mismatched shape is caught and gives null, the same as a
                // missing key.
                object = new Gson().fromJson(data, clazz);

            } catch (Exception e) {

            }
        }

        return object;
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The map saved under the key by saveAdMap, or a new empty map when there is none.
     */
    public HashMap<String, Integer> getAdMap(String key) {
        HashMap<String, Integer> map = null;
        String data = getStringValue(key);
        if (data != null) {
            try {
                // The anonymous TypeToken carries the full HashMap<String, Integer> type, which a
                // Class object cannot, so Gson builds Integer values.
                map = new Gson().fromJson(data, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
            } catch (Exception e) {

            }
        }
        // The fresh map is not stored; changes to it last only if passed to saveAdMap.
        return map != null ? map : new HashMap<String, Integer>();
    }

    public void saveAdMap(String key, HashMap<String, Integer> map) {
        // A null map is written as the JSON text "null", which getAdMap reads back as a new empty
        // map.
        setString(key, new Gson().toJson(map));
    }

    /**
     * Java form of a Kotlin companion object: the same lookup as the static method.
     */
    public static final class Companion {

        private Companion() {
        }

        public SharedPrefController getSharedPreferencesController(Context context) {
            return SharedPrefController.getSharedPreferencesController(context);
        }
    }
}
