/*
 * Declares an empty public class with no fields or methods.
 */
package com.cytavel.moped.platform.utils;

public class TextStringUtils {
}
