package telemetry.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobSecBridgeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static pageLimit config(String appId, String fallbackAppId) {
        pageLimit config = new pageLimit();
        config.appId = appId;
        config.fallbackAppId = fallbackAppId;
        config.customHeaders.put("", "dropped");
        config.customHeaders.put("x-channel", "default");
        return config;
    }

    @Test
    public void registerConfigNeedsContextConfigAndAnAppId() {
        assertThrows(NullPointerException.class, () -> MobSecBridge.registerConfig(null, config("a", null), null, null));
        assertThrows(NullPointerException.class, () -> MobSecBridge.registerConfig(context, null, null, null));
        NullPointerException noId = assertThrows(NullPointerException.class,
                () -> MobSecBridge.registerConfig(context, config("", ""), null, null));
        assertEquals("appID must be set", noId.getMessage());
    }

    @Test
    public void registersAnAppOnceUnderItsFallbackId() {
        assertTrue(MobSecBridge.registerConfig(context, config(null, "fallback-app"), null, null));
        assertFalse(MobSecBridge.registerConfig(context, config(null, "fallback-app"), null, null));
        assertTrue(MobSecBridge.createTokenReporter("fallback-app") != null);
        assertEquals(null, MobSecBridge.createTokenReporter("never-registered"));
    }

    @Test
    public void appLogIdsAreReportedOnceAndOnlyWhenBothAreKnown() {
        pageLimit config = config("ids-app", null);
        assertTrue(MobSecBridge.registerConfig(context, config, null, null));
        AppLogIdObserver observer = new AppLogIdObserver(config);

        observer.onIdLoaded("", "install-1", null);
        observer.onIdLoaded("device-1", "install-1", null);
        observer.onRemoteIdGet(true, "device-1", "device-2", "install-1", "install-2", null, null);

        long reports = ShadowLog.getLogsForTag("TokenReporter").stream().filter(l -> l.msg.contains("_update_bddid")).count();
        assertEquals(1, reports);
        assertTrue(ShadowLog.getLogsForTag("TokenReporter").get(0).msg.contains("did=device-1 iid=install-1"));
    }

    @Test
    public void sdkMonitorRefusesAConfigThatIsNoJson() {
        SdkMonitorBridge monitor = new SdkMonitorBridge();
        assertFalse(monitor.initFromConfig("{not json"));
    }
}
