// Stand-in for the VolcEngine security SDK's monitor interface (not served) that SdkMonitorBridge fills.
package telemetry.bridge;

import org.json.JSONObject;

public abstract class SdkMonitorApi {
    public abstract void reportApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra);

    public abstract void reportSla(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra);

    public abstract void reportEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    public abstract boolean initFromConfig(String config);
}
