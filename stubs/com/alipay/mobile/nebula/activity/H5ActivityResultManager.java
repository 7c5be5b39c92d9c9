// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.activity;

/** Where plug-ins put their activity-result listeners; no container activity here hands a result on, so none is kept. */
public final class H5ActivityResultManager {
    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void put(OnH5ActivityResult listener) {
    }

    public void remove(OnH5ActivityResult listener) {
    }
}
