// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: its own record of the
// installed H5 packages, which MP.init registers as the H5AppProvider (no package server here, so
// nothing gets installed).
package com.alipay.mobile.nebula.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstalledH5Apps implements H5AppProvider {
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private final Map<String, Boolean> tinyApps = new ConcurrentHashMap<>();

    public void install(String appId, String version, boolean tinyApp) {
        versions.put(appId, version);
        tinyApps.put(appId, tinyApp);
    }

    @Override
    public String getVersion(String appId) {
        return versions.get(appId);
    }

    @Override
    public boolean isH5TinyApp(String appId) {
        return Boolean.TRUE.equals(tinyApps.get(appId));
    }

    @Override
    public boolean isAvailable(String appId, String version) {
        return isInstalled(appId, version);
    }

    @Override
    public boolean isInstalled(String appId, String version) {
        String installed = versions.get(appId);
        return installed != null && (version == null || version.isEmpty() || installed.equals(version));
    }

    @Override
    public boolean isAutoInstall(String appId, String version) {
        return false;
    }
}
