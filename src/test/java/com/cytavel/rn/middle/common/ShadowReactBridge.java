package com.cytavel.rn.middle.common;

import com.facebook.react.bridge.ReactBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React Native's bridge loads its JNI library before the native map and array classes load; a JVM has none to load. */
@Implements(ReactBridge.class)
public class ShadowReactBridge {

    @Implementation
    protected static void staticInit() {
    }
}
