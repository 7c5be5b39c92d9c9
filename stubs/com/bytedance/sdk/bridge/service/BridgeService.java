// Stand-in for the ByteDance JS-bridge SDK (not served): the bridge's host-side service, looked up through
// ServiceManager.
package com.bytedance.sdk.bridge.service;

import com.bytedance.news.common.service.manager.IService;

public interface BridgeService extends IService {
}
