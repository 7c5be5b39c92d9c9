// Stand-in for the VolcEngine security SDK (not served): one app's manager, handing on to the in-tree
// telemetry.bridge token reporter.
package com.volcengine.mobsecBiz.metasec.ml;

import telemetry.bridge.MobSecBridge;

public class MSManager {
    private final MobSecBridge.TokenReporter reporter;

    MSManager(MobSecBridge.TokenReporter reporter) {
        this.reporter = reporter;
    }

    public void setBDDeviceID(String deviceId) {
        reporter.setBDDeviceID(deviceId);
    }

    public void setInstallID(String installId) {
        reporter.setInstallID(installId);
    }

    public void report(String scene) {
        reporter.report(scene);
    }
}
