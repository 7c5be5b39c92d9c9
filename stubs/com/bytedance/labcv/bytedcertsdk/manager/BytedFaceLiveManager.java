// Stand-in for the byted cert SDK's face liveness entry (not served): the camera liveness check and its native
// model are not rebuilt, so it keeps the credentials it is given and answers every face cert with a failure.
package com.bytedance.labcv.bytedcertsdk.manager;

import android.content.Context;

import com.bytedance.labcv.bytedcertsdk.model.CertConfig;

import org.json.JSONObject;

public class BytedFaceLiveManager {
    private static final BytedFaceLiveManager INSTANCE = new BytedFaceLiveManager();
    private volatile boolean loadSmash;
    private String stsToken;
    private String accessKey;
    private String secretKey;

    public static BytedFaceLiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoadSmash() {
        return loadSmash;
    }

    public void setLoadSmash(boolean loadSmash) {
        this.loadSmash = loadSmash;
    }

    public void setSignAccessKeySecretAccessKey(Context context, String stsToken, String accessKey, String secretKey,
                                                SignCallback callback) {
        this.stsToken = stsToken;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        callback.onSigned(accessKey != null && secretKey != null);
    }

    public void startFaceCert(Context context, CertConfig config, String bytedToken, String clientConfig,
                              CertCallback callback) {
        callback.onResult(-1, "face liveness not available", null);
    }

    public interface SignCallback {
        void onSigned(boolean success);
    }

    public interface CertCallback {
        void onResult(int code, String message, JSONObject userInfo);
    }
}
