/*
 * Registers ImageCacheExtraLoader as an implementation of HbExtraWebResourceLoader, keyed by its
 * own full class name, with the singleton flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.hb.ride.imagecache.service.ImageCacheExtraLoader;
import com.cytavel.hb.web.HbExtraWebResourceLoader;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_38bee68f49273d5cc5581d427fa45ddd {

    public static void init() {
        ServiceLoader.put(HbExtraWebResourceLoader.class, "com.hb.ride.imagecache.service.ImageCacheExtraLoader", ImageCacheExtraLoader.class, false);
    }
}
