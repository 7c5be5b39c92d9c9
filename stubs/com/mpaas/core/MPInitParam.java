// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.mpaas.core;

import java.util.ArrayList;
import java.util.List;

/** What MP.init starts: the components, and a callback once the framework is up. */
public class MPInitParam {
    final List<Object> components = new ArrayList<>();
    MPCallback callback;

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam setCallback(MPCallback callback) {
        this.callback = callback;
        return this;
    }

    public MPInitParam addComponentInitParam(Object param) {
        components.add(param);
        return this;
    }

    public interface MPCallback {
        void onInit();
    }
}
