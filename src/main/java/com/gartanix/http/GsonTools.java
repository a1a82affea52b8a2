/*
 * Converts JSON text into instances of a caller-given class with Gson, either one object or a list
 * of them. Both methods create a fresh Gson per call, print any parse exception instead of
 * throwing it, and fall back to a default result.
 */
package com.gartanix.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonTools {

    /**
     * 获取单个实体类
     * <p>
     * 为避免json解析错误，实体类可加上 @SerializedName("new_name")
     * 常用于当jsondata为jsonObject（即以`{`开头`}`结尾时）
     *
     * @param json  json字符串
     * @param clazz 实体类的字节码文件
     */
    public static <T> T getEntity(String json, Class<T> clazz) {
        // Stays null if parsing throws, so callers cannot tell bad JSON from a JSON null.
        T entity = null;
        try {
            Gson gson = new Gson();
            entity = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 获取多个实体类
     * <p>
     * 为避免json解析错误，实体类可加上 @SerializedName("new_name")
     * 常用于当jsondata为jsonArray（即以`[`开头`]`结尾时）
     *
     * @param json  json字符串
     * @param clazz 实体类的字节码文件
     */
    public static <T> List<T> getEntities(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // getParameterized builds the type List<clazz>, so the elements become clazz
            // instances. Without it, Gson would fill the list with generic maps.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list stays empty if parsing throws. Gson returns null for null input, so the result
        // can also be null.
        return list;
    }
}
