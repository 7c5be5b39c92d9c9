// Stand-in for the VolcEngine security SDK's per-app reporter (not served): it keeps the ids it is given,
// logs each report, since the service that takes them can't be had, and asks the engine for the token.
package telemetry.bridge;

import android.content.Context;
import android.util.Log;

final class TokenReporterImpl implements MobSecBridge.TokenReporter {
    private static final String TAG = "TokenReporter";
    private final pageLimit config;
    private final Context context;
    private final long handle;
    private volatile int collectMode;
    private volatile String installId;
    private volatile String deviceId;

    TokenReporterImpl(pageLimit config, Context context, long handle) {
        this.config = config;
        this.context = context;
        this.handle = handle;
    }

    @Override
    public void report(String event) {
        Log.d(TAG, config.appId + " #" + handle + " " + event + " did=" + deviceId + " iid=" + installId + " mode=" + collectMode);
    }

    @Override
    public String getToken() {
        return MobSecBridge.getToken4();
    }

    @Override
    public void setCollectMode(int mode) {
        collectMode = mode;
    }

    @Override
    public void setInstallID(String installId) {
        this.installId = installId;
    }

    @Override
    public void setBDDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }
}
