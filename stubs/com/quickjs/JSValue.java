// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a value living in a
// JSContext. Undefined and null are plain values; objects and arrays are JSObject and JSArray.
package com.quickjs;

public class JSValue {

    private static final JSValue NULL_VALUE = new JSValue(null, false);

    final JSContext context;
    private final boolean undefined;

    JSValue(JSContext context, boolean undefined) {
        this.context = context;
        this.undefined = undefined;
    }

    public static JSValue NULL() {
        return NULL_VALUE;
    }

    static JSValue undefined(JSContext context) {
        return new JSValue(context, true);
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return undefined;
    }
}
