// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): holds the key the app sets.
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {
    private static String key;

    public static void setKey(String value) {
        key = value;
    }
}
