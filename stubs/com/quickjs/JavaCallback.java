// Stand-in for the QuickJS card-script engine (com.quickjs, not served): a Java method that JS
// calls; its result goes back to the script.
package com.quickjs;

public interface JavaCallback {

    Object invoke(JSObject receiver, JSArray args);
}
