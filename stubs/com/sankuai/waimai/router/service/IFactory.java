// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// makes the instance of a service class.
package com.sankuai.waimai.router.service;

public interface IFactory {
    <T> T create(Class<T> clazz) throws Exception;
}
