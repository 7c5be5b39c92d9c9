// Stand-in for the VolcEngine security SDK's app config (not served), as the telemetry bridge reads it;
// the SDK's MSConfig (stubs) fills it.
package telemetry.bridge;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class pageLimit {
    public String appId;
    public String appName;
    public String fallbackAppId;
    public String appVersion;
    public String deviceModel;
    public String osVersion;
    public String region;
    public String language;
    public String timezone;
    public boolean debugMode;
    public boolean trackEnabled;
    public int reportInterval;
    public final Map<String, String> customHeaders = new HashMap<>();
    public final Map<String, String> customParams = new HashMap<>();
    public final Set<ITokenObserver> observers = new CopyOnWriteArraySet<>();

    /** A value as the engine takes it: an unset one is empty. */
    public String encode(String value) {
        return value == null ? "" : value;
    }
}
