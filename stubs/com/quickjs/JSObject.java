// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a JS object, backed by a
// Rhino object in its context's scope.
package com.quickjs;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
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

    public JSObject putString(String key, String value) {
        return set(key, value);
    }

    public JSObject putInt(String key, int value) {
        return set(key, value);
    }

    public JSObject putBoolean(String key, boolean value) {
        return set(key, value);
    }

    public JSObject putValue(String key, JSValue value) {
        return set(key, value);
    }

    /** The property when it is a string, else null. */
    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The property when it is a boolean, else null. */
    public Boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /** The property when it is an object (array and function included), else null. */
    public JSObject getObject(String key) {
        Object value = get(key);
        return value instanceof JSObject ? (JSObject) value : null;
    }

    /** JSON.stringify of this object. */
    public String stringify() {
        getContext().enter();
        try {
            Object json = NativeJSON.stringify(Context.getCurrentContext(), getContext().scriptable, scriptable, null, null);
            return json instanceof String || json instanceof CharSequence ? json.toString() : null;
        } finally {
            Context.exit();
        }
    }

    /** The object as an org.json object, through its JSON text. */
    public org.json.JSONObject toJSONObject() {
        try {
            return new org.json.JSONObject(stringify());
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    /** Runs the task for this object's context; the one Rhino scope has no queue of its own. */
    public void postEventQueue(Runnable runnable) {
        if (!getContext().isReleased()) {
            runnable.run();
        }
    }

    /** Lets the object go; Rhino's collector frees it once nothing in the script holds it. */
    public void freeLater() {
    }

    public void registerJavaMethod(JavaCallback callback, String name) {
        put(name, new JavaFunction(getContext(), callback, null));
    }

    public void registerJavaVoidMethod(JavaVoidCallback callback, String name) {
        put(name, new JavaFunction(getContext(), null, callback));
    }

    /** Calls the function property [name] with this object as receiver; args may be null. */
    public void callVoidFunction(String name, JSArray args) {
        getContext().enter();
        try {
            Object function = ScriptableObject.getProperty(scriptable, name);
            if (!(function instanceof Function)) {
                throw new IllegalStateException(name + " is not a function");
            }
            Object[] callArgs = args == null ? new Object[0] : args.toRhinoArgs();
            ((Function) function).call(Context.getCurrentContext(), getContext().scriptable, scriptable, callArgs);
        } finally {
            Context.exit();
        }
    }

    /** A Java callback as a JS function: receiver and arguments come in as JSObject and JSArray. */
    private static final class JavaFunction extends BaseFunction {

        private final JSContext owner;
        private final JavaCallback callback;
        private final JavaVoidCallback voidCallback;

        JavaFunction(JSContext owner, JavaCallback callback, JavaVoidCallback voidCallback) {
            this.owner = owner;
            this.callback = callback;
            this.voidCallback = voidCallback;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Scriptable array = cx.newArray(owner.scriptable, args);
            JSObject receiver = thisObj == null ? owner : new JSObject(owner, thisObj);
            JSArray jsArgs = new JSArray(owner, array);
            if (voidCallback != null) {
                voidCallback.invoke(receiver, jsArgs);
                return org.mozilla.javascript.Undefined.instance;
            }
            return owner.toRhinoValue(callback.invoke(receiver, jsArgs));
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
