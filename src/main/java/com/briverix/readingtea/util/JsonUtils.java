/*
 * Converts between JSON text and Java objects through one shared Gson instance, which every call
 * reuses.
 */
package com.briverix.readingtea.util;

import com.google.gson.Gson;

/**
 * JSON text to beans and back.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToJavaBean(String json, Class<T> beanClass) {
        return GSON.fromJson(json, beanClass);
    }

    public static String JavaBeanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
