/*
 * Process-wide wrapper around one SharedPreferences file opened in private mode. init replaces the
 * singleton with one bound to the named file, and the getters and setters pass straight through to
 * it. getInstance alone creates an instance with no preferences, so init must run first: most
 * accessors use mPreferences without a null check. Setters use apply, which updates memory at once
 * and writes to disk in the background.
 */
package com.gartanix.videomeeting.conference.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {
    private SharedPreferences mPreferences;
    private static SharedPreUtils mInstance;

    private SharedPreUtils(){

    }
    private SharedPreUtils(Context context, String name){
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * Synchronized, unlike init; if init has not run, this returns an instance whose preferences
     * are null.
     */
    public static synchronized SharedPreUtils getInstance() {
        if(mInstance == null)
            mInstance = new SharedPreUtils();
        return mInstance;
    }

    /**
     * Each call replaces the singleton, so references fetched earlier keep the previous file.
     */
    public static void init(Context context, String name){
        mInstance = new SharedPreUtils(context, name);
    }

    /**
     * Any exception from the lookup, such as a ClassCastException when the key holds another type,
     * is caught and yields false.
     */
    public boolean getBoolean(String key, boolean def) {
        try{
            return mPreferences.getBoolean(key, def);
        }catch (Exception e){
            return false;
        }
    }
    /**
     * Returns false both when the preferences are missing and when the lookup throws.
     */
    public boolean contains(String key) {
        boolean result = false;
        try {
            if (mPreferences != null) {
                result = mPreferences.contains(key);
            }
        }catch (Exception e) {
        }

        return result;
    }

    /**
     * Unguarded: throws if init has not run, or ClassCastException if the stored value has another
     * type.
     */
    public float getFloat(String key, float def) {
        return mPreferences.getFloat(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }


    /**
     * Each setter opens its own editor, so two calls are two separate asynchronous commits.
     */
    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void setFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
