// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a Java method that JS
// calls for its effect alone.
package com.quickjs;

public interface JavaVoidCallback {

    void invoke(JSObject receiver, JSArray args);
}
