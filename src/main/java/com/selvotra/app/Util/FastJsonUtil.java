package com.selvotra.app.Util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson helpers. Beans are bound by their setters, so their property names must be the JSON
 * keys.
 */
public class FastJsonUtil {

    /**
     * Parses a JSON array text into a list of beans.
     */
    public static <T> List<T> getObjects(String jsonString, Class<T> cls) {
        return JSON.parseArray(jsonString, cls);
    }

    /**
     * Parses a JSON object text into one bean.
     */
    public static <T> T getObject(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
