package com.cytavel.rn.middle.common;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React Native's Arguments make JNI-backed maps, which a JVM can't load; here they are its Java-only maps. */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** No native map can be made here; the module code's fallback (createMap) is taken instead. */
    @Implementation
    protected static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        return null;
    }
}
