// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;

/** The steps of an H5 package download. */
public abstract class MpaasNebulaDownloadCallback {
    public void onPrepare(H5DownloadRequest request) {
    }

    public void onProgress(H5DownloadRequest request, int progress) {
    }

    public void onFinish(H5DownloadRequest request, String savePath) {
    }

    /** The package is already downloaded: nothing to fetch. */
    public void onAppHasDownloaded(String appId, String version) {
    }

    public void onCancel(H5DownloadRequest request) {
    }

    public void onFailed(H5DownloadRequest request, int errorCode, String errorMsg) {
    }
}
