// Stand-in for the VolcEngine security SDK (not served): told when the device token has loaded.
package com.volcengine.mobsecBiz.metasec.listener;

public interface ITokenObserver {
    void onTokenLoaded(String token);
}
