// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a JS object, backed by a
// Rhino object in its context's scope.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSObject extends JSValue {

    final Scriptable scriptable;

    public JSObject(JSContext context) {
        this(context, context.newObject());
    }

    JSObject(JSContext context, Scriptable scriptable) {
        super(context, false);
        this.scriptable = scriptable;
    }

    public static JSValue NULL() {
        return JSValue.NULL();
    }

    public JSObject set(String key, int value) {
        return put(key, value);
    }

    public JSObject set(String key, double value) {
        return put(key, value);
    }

    public JSObject set(String key, boolean value) {
        return put(key, value);
    }

    public JSObject set(String key, String value) {
        return put(key, value);
    }

    public JSObject set(String key, JSValue value) {
        return put(key, JSContext.toRhino(value));
    }

    private JSObject put(String key, Object value) {
        getContext().enter();
        try {
            ScriptableObject.putProperty(scriptable, key, value);
        } finally {
            Context.exit();
        }
        return this;
    }

    public Object get(String key) {
        getContext().enter();
        try {
            return getContext().toJava(ScriptableObject.getProperty(scriptable, key));
        } finally {
            Context.exit();
        }
    }

    /** The object's own enumerable keys. */
    public String[] getKeys() {
        getContext().enter();
        try {
            Object[] ids = scriptable.getIds();
            String[] keys = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                keys[i] = String.valueOf(ids[i]);
            }
            return keys;
        } finally {
            Context.exit();
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JSObject && ((JSObject) other).scriptable == scriptable;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(scriptable);
    }
}
