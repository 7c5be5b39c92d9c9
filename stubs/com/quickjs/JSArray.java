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

    private JSArray append(Object value) {
        getContext().enter();
        try {
            ScriptableObject.putProperty(scriptable, length(), value);
        } finally {
            Context.exit();
        }
        return this;
    }
}
