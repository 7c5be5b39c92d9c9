/*
 * Registers one generated URI annotation initializer with the router's service loader, so it can
 * be found later under the IUriAnnotationInit interface.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_19aa17b49de8dac3d877a75f951bc6c3 {
    public static void init() {
        // The key repeats the implementation's full class name, and false means the loader is not
        // asked to keep one shared instance.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7.class, false);
    }
}
