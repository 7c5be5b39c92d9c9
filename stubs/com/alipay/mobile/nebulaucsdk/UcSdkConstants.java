// Stand-in for the UC web kernel that mPaaS loads, which no registry serves: the kernel is never present here.
package com.alipay.mobile.nebulaucsdk;

/** The kernel version the container expects. */
public final class UcSdkConstants {
    public static final String UC_VERSION = "3.22.2.71";

    private UcSdkConstants() {
    }
}
