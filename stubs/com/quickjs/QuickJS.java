// Stand-in for the QuickJS card-script engine (com.quickjs, not served): the runtime that hands out
// JS contexts. The scripts themselves run on Mozilla Rhino (org.mozilla:rhino).
package com.quickjs;

public class QuickJS {

    private QuickJS() {
    }

    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    public JSContext createContext() {
        return new JSContext();
    }
}
