// Stand-in for the ByteDance service-manager SDK (not served): the mark of a service that ServiceManager hands out.
package com.bytedance.news.common.service.manager;

public interface IService {
}
