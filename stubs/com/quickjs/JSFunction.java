// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a JS function value.
package com.quickjs;

import org.mozilla.javascript.Scriptable;

public class JSFunction extends JSObject {

    JSFunction(JSContext context, Scriptable function) {
        super(context, function);
    }
}
