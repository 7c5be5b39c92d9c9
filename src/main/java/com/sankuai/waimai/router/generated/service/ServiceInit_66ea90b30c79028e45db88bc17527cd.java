/*
 * Records one generated URI annotation initializer under the IUriAnnotationInit interface in the
 * router's service loader.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_d720f9f2f3967dd1da1b14aaf1f5a403;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_66ea90b30c79028e45db88bc17527cd {
    public static void init() {
        // The full class name serves as the key, keeping this entry separate from the other
        // generated initializers under the same interface.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_d720f9f2f3967dd1da1b14aaf1f5a403", UriAnnotationInit_d720f9f2f3967dd1da1b14aaf1f5a403.class, false);
    }
}
