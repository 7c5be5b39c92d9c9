// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

/** The actions a plug-in asks to see. */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }
}
