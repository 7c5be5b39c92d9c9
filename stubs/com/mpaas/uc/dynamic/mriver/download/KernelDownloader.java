// Stand-in for the UC web kernel that mPaaS loads, which no registry serves: the kernel is never present here.
package com.mpaas.uc.dynamic.mriver.download;

/** The kernel download's state: nothing is downloaded here. */
public final class KernelDownloader {
    private KernelDownloader() {
    }

    public static void clearDownloadState() {
    }
}
