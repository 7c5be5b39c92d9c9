package com.cytavel.sparrow_gateway.utils;

public class StringUtils {

    /** False for null, "" and text of whitespace only. */
    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
