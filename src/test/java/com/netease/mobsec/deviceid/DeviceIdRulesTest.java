package com.netease.mobsec.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdRulesTest {
    @Test
    public void timedCacheKeepsValueUntilItExpires() {
        TimedStringCache.putCached("id-1", 60_000L);
        assertEquals("id-1", TimedStringCache.getCached());
        TimedStringCache.putCached("id-2", -1L);
        assertNull(TimedStringCache.getCached());
    }

    @Test
    public void identifierCacheRejectsMalformedIds() {
        IdentifierCache.oaid = "too-short";
        IdentifierCache.cachedId = "short";
        assertEquals("", IdentifierCache.getOaid());
        assertEquals("", IdentifierCache.getCachedId());
    }

    @Test
    public void lookupsFailWhenTheIdServiceIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PackageChecker.isServicePresent(app));
        assertNull(DeviceIdHelper.getIdResult(app));
    }

    /** A sandbox of its own, so that the vendor names are read under this test's locale. */
    @Test
    @Config(instrumentedPackages = "com.netease.mobsec.deviceid")
    public void vendorNamesMatchUnderATurkishLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ShadowBuild.setManufacturer("xiaomi");
            assertTrue(DeviceIds.matchesVendor("XIAOMI"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void deviceIdIsNotReadOnTheMainThread() {
        DeviceIds.getDeviceId(RuntimeEnvironment.getApplication());
    }
}
