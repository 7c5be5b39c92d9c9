// Stand-in for the UC web kernel that mPaaS loads, which no registry serves: the kernel is never present here.
package com.mpaas.uc.dynamic.api;

/** Where the kernel would be downloaded from. */
public final class MPUCDynamicInit {
    private static volatile String url;
    private static volatile String md5;

    private MPUCDynamicInit() {
    }

    public static void init(String soUrl, String soMd5) {
        url = soUrl;
        md5 = soMd5;
    }
}
