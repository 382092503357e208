/*
 * Keeps one shared store of app values in a private SharedPreferences file, with typed setters
 * that write at once and getters that fall back to fixed defaults. One lazily created instance
 * serves every caller. Stored JSON strings can be read back as objects through Gson.
 * clearAllSixDaysOldData prunes the file to keys whose names end in one of the last six calendar
 * dates.
 */
package com.ixvalio.live.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvalio.live.utils.DateUtils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ScoreDataController {

    private final SharedPreferences preferences;

    /**
     * Guards lazy creation so that two threads asking at once still get the same single instance.
     */
    static final Object lock = new Object();
    static ScoreDataController sharedPreferencesController;

    /**
     * The first caller's Context opens the file; later calls ignore their Context and return the
     * instance already built.
     */
    public static ScoreDataController getSharedPreferencesController(Context context) {
        synchronized (lock) {
            if (sharedPreferencesController == null) {
                sharedPreferencesController = new ScoreDataController(context);
            }
            return sharedPreferencesController;
        }
    }

    private ScoreDataController(Context context) {
        // The file name is fixed, so every read and write in the app goes to this one file.
        preferences = context.getSharedPreferences("ScoreDataController", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return preferences.getInt(key, 0);
    }

    public String getStringValue(String key) {
        // Returns null for a missing key; getDataByKey relies on that to skip parsing.
        return preferences.getString(key, null);

    }

    public Boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public long getLongValueOne(String key) {
        // Same as getLongValue except a missing key reads as 1 instead of 0.
        return preferences.getLong(key, 1);
    }

    /**
     * Returns null when the key is absent, and also when Gson throws, because any parsing
     * exception is caught and the result stays null.
     */
    public <T> T getDataByKey(String key, Class<T> clazz) {
        String data = getStringValue(key);

        T object = null;

        if (data != null) {
            try {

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

    public void clearAllSixDaysOldData() {

        // Builds six "dd_MM_yyyy" suffixes: today, then each of the five days before it, stepping
        // the Calendar back one day at a time.
        Calendar instance = Calendar.getInstance();
        Date day = new Date(instance.getTimeInMillis());
        String firstSkipDate = DateUtils.formatDate(day, "dd_MM_yyyy");
        instance.add(Calendar.DATE, -1);
        day = new Date(instance.getTimeInMillis());
        String secondSkipDate = DateUtils.formatDate(day, "dd_MM_yyyy");
        instance.add(Calendar.DATE, -1);
        day = new Date(instance.getTimeInMillis());
        String thirdSkipDate = DateUtils.formatDate(day, "dd_MM_yyyy");
        instance.add(Calendar.DATE, -1);
        day = new Date(instance.getTimeInMillis());
        String fourSkipDate = DateUtils.formatDate(day, "dd_MM_yyyy");
        instance.add(Calendar.DATE, -1);
        day = new Date(instance.getTimeInMillis());
        String fiveSkipDate = DateUtils.formatDate(day, "dd_MM_yyyy");
        instance.add(Calendar.DATE, -1);
        day = new Date(instance.getTimeInMillis());
        String sixSkipDate = DateUtils.formatDate(day, "dd_MM_yyyy");


        // Any key that does not end with one of the six suffixes is removed, including keys with
        // no date in them at all.
        Map<String, ?> allEntries = preferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

            // The empty branch keeps the entry.
            if (entry.getKey().endsWith(firstSkipDate) || entry.getKey().endsWith(secondSkipDate) || entry.getKey().endsWith(thirdSkipDate) ||
                    entry.getKey().endsWith(fourSkipDate) || entry.getKey().endsWith(fiveSkipDate) || entry.getKey().endsWith(sixSkipDate)) {


            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(entry.getKey());
                // Each removal gets its own editor and is written with apply, which stores it
                // asynchronously.
                editor.apply();
            }
        }
    }
}
