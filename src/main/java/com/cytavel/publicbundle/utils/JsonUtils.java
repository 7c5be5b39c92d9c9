package com.cytavel.publicbundle.utils;

import android.text.TextUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;

/**
 * JSON through one shared Jackson mapper. Unknown fields are ignored; empty input, and any input
 * that fails to parse or serialize, gives null.
 */
public final class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
    }

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeReference<T> typeReference) {
        if (TextUtils.isEmpty(json) || typeReference == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, typeReference);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, TypeReference<T> typeReference) {
        return fromJson(json, typeReference);
    }

    public static <T> T fromJsonByType(String json, TypeReference<T> typeReference) {
        return fromJson(json, typeReference);
    }

    public static <T> T fromJsonWithType(String json, TypeReference<T> typeReference) {
        return fromJson(json, typeReference);
    }

    /**
     * Reads a JSON array whose items are of clazz.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json,
                    MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> ArrayList<T> parseArray(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
