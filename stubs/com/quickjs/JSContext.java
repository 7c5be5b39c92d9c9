// Stand-in for the QuickJS card-script engine (com.quickjs, not served): one JS global scope. The
// scripts run on Mozilla Rhino (org.mozilla:rhino, interpreted mode); results come back as Java
// values (Integer, Double, Boolean, String), JSObject, JSArray, JSFunction, or null/undefined.
package com.quickjs;

import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSContext extends JSObject {

    private volatile boolean released;

    JSContext() {
        super(null, initScope());
    }

    private static ScriptableObject initScope() {
        Context rhino = enterRhino();
        try {
            return rhino.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enterRhino() {
        Context rhino = Context.enter();
        rhino.setOptimizationLevel(-1);
        rhino.setLanguageVersion(Context.VERSION_ES6);
        return rhino;
    }

    Context enter() {
        if (released) {
            throw new IllegalStateException("JSContext is released");
        }
        return enterRhino();
    }

    @Override
    public JSContext getContext() {
        return this;
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        released = true;
    }

    Scriptable newObject() {
        Context rhino = enter();
        try {
            return rhino.newObject(scriptable);
        } finally {
            Context.exit();
        }
    }

    Scriptable newArray() {
        Context rhino = enter();
        try {
            return rhino.newArray(scriptable, 0);
        } finally {
            Context.exit();
        }
    }

    private Object evaluate(String script, String fileName) {
        Context rhino = enter();
        try {
            return rhino.evaluateString(scriptable, script, fileName, 1, null);
        } finally {
            Context.exit();
        }
    }

    public Object executeScript(String script, String fileName) {
        Context.enter();
        try {
            return toJava(evaluate(script, fileName));
        } finally {
            Context.exit();
        }
    }

    public int executeIntegerScript(String script, String fileName) {
        return (int) Context.toNumber(evaluate(script, fileName));
    }

    public double executeDoubleScript(String script, String fileName) {
        return Context.toNumber(evaluate(script, fileName));
    }

    public boolean executeBooleanScript(String script, String fileName) {
        return Context.toBoolean(evaluate(script, fileName));
    }

    public String executeStringScript(String script, String fileName) {
        return Context.toString(evaluate(script, fileName));
    }

    public JSObject executeObjectScript(String script, String fileName) {
        Object result = executeScript(script, fileName);
        if (!(result instanceof JSObject)) {
            throw new IllegalStateException(fileName + " did not evaluate to an object: " + result);
        }
        return (JSObject) result;
    }

    public JSArray executeArrayScript(String script, String fileName) {
        Object result = executeScript(script, fileName);
        if (!(result instanceof JSArray)) {
            throw new IllegalStateException(fileName + " did not evaluate to an array: " + result);
        }
        return (JSArray) result;
    }

    /** Rhino's value as the engine hands it out; whole numbers in int range become Integer. */
    Object toJava(Object value) {
        if (value == null) {
            return JSValue.NULL();
        }
        if (value == Undefined.instance || value == Scriptable.NOT_FOUND) {
            return JSValue.undefined(this);
        }
        if (value instanceof ConsString || value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE
                    && !(number == 0 && 1 / number < 0)) {
                return (int) number;
            }
            return number;
        }
        if (value instanceof Function) {
            return new JSFunction(this, (Scriptable) value);
        }
        if (value instanceof NativeArray) {
            return new JSArray(this, (Scriptable) value);
        }
        if (value instanceof Scriptable) {
            return new JSObject(this, (Scriptable) value);
        }
        return value;
    }

    /** A callback's Java result as a Rhino value: JS values, strings, numbers, booleans or null. */
    Object toRhinoValue(Object value) {
        if (value instanceof JSValue) {
            return toRhino((JSValue) value);
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return null;
    }

    static Object toRhino(JSValue value) {
        if (value instanceof JSObject) {
            return ((JSObject) value).scriptable;
        }
        return value == null || value == JSValue.NULL() ? null : Undefined.instance;
    }
}
