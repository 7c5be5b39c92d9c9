// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// one generated table of routes; ServiceLoader lists them under this interface.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
