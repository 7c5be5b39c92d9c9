// Stand-in for the ByteDance log-service SDK (not served): the status log that bridge monitoring looks up.
package com.bytedance.log.service.api;

import com.bytedance.news.common.service.manager.IService;

public interface LogService extends IService {
}
