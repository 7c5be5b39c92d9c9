// Stand-in for the VolcEngine security SDK (not served): its config, which the in-tree telemetry.bridge
// code knows as pageLimit.
package com.volcengine.mobsecBiz.metasec.ml;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import telemetry.bridge.pageLimit;

public class MSConfig extends pageLimit {
    public final String licence;
    public final int area;
    public String channel;

    MSConfig(String appId, String licence, int area) {
        this.appId = appId;
        this.licence = licence;
        this.area = area;
    }

    public static class Builder {
        private final MSConfig config;

        public Builder(String appId, String licence, int area) {
            config = new MSConfig(appId, licence, area);
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder addDataObserver(ITokenObserver observer) {
            config.observers.add(observer);
            return this;
        }

        public MSConfig build() {
            return config;
        }
    }
}
