// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.plugin.common;

import java.util.Map;

/** A method call from Dart: its name and arguments (a map, when named). */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException();
    }

    public boolean hasArgument(String key) {
        if (arguments == null) {
            return false;
        }
        if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).containsKey(key);
        }
        throw new ClassCastException();
    }
}
