package com.gartanix.videomeeting.conference.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions. An empty or null string parses to null; malformed JSON throws
 * JsonSyntaxException.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
