// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the member the app calls.
package com.alibaba.ariver.commonability.file;

public final class H5ResourceHandlerUtil {
    private H5ResourceHandlerUtil() {
    }

    /** The URL under which a tiny-app page reads the resource with that local id. */
    public static String localIdToUrl(String localId, String type) {
        return "https://resource/" + localId + "." + type;
    }
}
