// Stand-in for ByteDance's service manager (not served): the marker its services carry.
package com.bytedance.news.common.service.manager;

public interface IService {
}
