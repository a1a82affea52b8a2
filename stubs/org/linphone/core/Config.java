// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/** The engine's settings: sections of keys, kept for the life of the Core. */
public class Config {
    private final Map<String, String> values = new HashMap<>();

    private static String key(String section, String key) {
        return section + "\u0000" + key;
    }

    public synchronized String getString(String section, String key, String defaultValue) {
        String value = values.get(key(section, key));
        return value != null ? value : defaultValue;
    }

    public synchronized void setString(String section, String key, String value) {
        if (value == null) {
            values.remove(key(section, key));
        } else {
            values.put(key(section, key), value);
        }
    }

    public int getInt(String section, String key, int defaultValue) {
        String value = getString(section, key, null);
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setInt(String section, String key, int value) {
        setString(section, key, Integer.toString(value));
    }

    public boolean getBool(String section, String key, boolean defaultValue) {
        return getInt(section, key, defaultValue ? 1 : 0) != 0;
    }

    public void setBool(String section, String key, boolean value) {
        setInt(section, key, value ? 1 : 0);
    }
}
