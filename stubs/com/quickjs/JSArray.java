// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a JS array, backed by a
// Rhino array in its context's scope.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSArray extends JSObject {

    public JSArray(JSContext context) {
        this(context, context.newArray());
    }

    JSArray(JSContext context, Scriptable array) {
        super(context, array);
    }

    public int length() {
        return (int) ((NativeArray) scriptable).getLength();
    }

    public Object get(int index) {
        getContext().enter();
        try {
            return getContext().toJava(ScriptableObject.getProperty(scriptable, index));
        } finally {
            Context.exit();
        }
    }

    public JSArray push(int value) {
        return append(value);
    }

    public JSArray push(double value) {
        return append(value);
    }

    public JSArray push(boolean value) {
        return append(value);
    }

    public JSArray push(String value) {
        return append(value);
    }

    public JSArray push(JSValue value) {
        return append(JSContext.toRhino(value));
    }

    public Object getElement(int index) {
        return get(index);
    }

    public JSArray pushValue(JSValue value) {
        return push(value);
    }

    public JSArray pushString(String value) {
        return push(value);
    }

    public JSArray pushInt(int value) {
        return push(value);
    }

    public JSArray pushDouble(double value) {
        return push(value);
    }

    public JSArray pushBoolean(boolean value) {
        return push(value);
    }

    /** The elements as Rhino values, for a function call. */
    Object[] toRhinoArgs() {
        int length = length();
        Object[] values = new Object[length];
        for (int i = 0; i < length; i++) {
            values[i] = ScriptableObject.getProperty(scriptable, i);
        }
        return values;
    }

    private JSArray append(Object value) {
        getContext().enter();
        try {
            ScriptableObject.putProperty(scriptable, length(), value);
        } finally {
            Context.exit();
        }
        return this;
    }

    /** The array as an org.json array, through its JSON text. */
    public org.json.JSONArray toJSONArray() {
        try {
            return new org.json.JSONArray(stringify());
        } catch (org.json.JSONException e) {
            return new org.json.JSONArray();
        }
    }
}
