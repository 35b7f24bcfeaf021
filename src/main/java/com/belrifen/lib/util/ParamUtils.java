/*
 * Converts between objects and JSON through one shared, thread-safe Gson instance.
 */
package com.belrifen.lib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转（Gson）：请求参数转 JSON，应答 JSON 转成 *Vo 或 Map；无法解析时返回 null。
 */
public class ParamUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
