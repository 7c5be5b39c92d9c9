/*
 * Tolerant readers for loosely typed maps. Each getter returns a fallback instead of throwing when
 * the map is null, the key is missing or the value has the wrong type: a default, an empty string,
 * a new empty collection or null. getIntegerValue builds on getNumber, which also parses numeric
 * strings.
 */
package com.cytavel.sparrow_gateway.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    public static Integer getIntegerValue(Map params, String key, Integer defValue) {

        Number valueNumber = getNumber(params, key);
        if (valueNumber == null) {
            return defValue;
        }
        if(valueNumber instanceof Integer) {
            return (Integer) valueNumber;
        }
        // Other numbers are narrowed with intValue, so a parsed "12.7" yields 12, and a Long
        // beyond int range wraps around.
        return valueNumber.intValue();
    }

    public static List getListValue(Map params, String key) {
        if (params != null) {
            Object object = params.get(key);
            if (object instanceof List) {
                return (List) object;
            }
        }
        // A new empty list is returned here, so changes to it never reach params, whereas a list
        // that is found is the map's own object.
        return new ArrayList();
    }

    public static Map getMapValue(Map params, String key) {
        if (params != null) {
            Object object = params.get(key);
            if (object instanceof Map) {
                return (Map) object;
            }
        }
        return new HashMap();
    }

    public static Number  getNumber(Map params, String key) {
        if (params != null) {
            Object object = params.get(key);
            if (object == null) {
                return null;
            }
            if (object instanceof Number) {
                return (Number) object;
            }
            if (object instanceof String) {
                String stringValue = (String) object;
                // Parsing uses the default locale and reads only the leading numeric part, so
                // "42abc" gives the Long 42. Text with no leading number ends in the catch and
                // returns null.
                NumberFormat numberFormat = NumberFormat.getInstance();
                try {
                    Number resultNum = numberFormat.parse(stringValue);
                    return resultNum;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getStringValue(Map params, String key) {
        if (params != null) {
            Object object = params.get(key);
            if (object != null) {
                return object.toString();
            }
        }
        return "";
    }

    public static boolean isEmpty(Map params) {
        if (params instanceof Map) {
            if (params.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
        // A null map counts as empty.
        return true;
    }

    public static void put(Map map, Object key, Object value) {
        // A null key or value is skipped without notice, but the map itself must not be null.
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
    }
}
