/*
 * Records one generated URI annotation initializer under the IUriAnnotationInit interface in the
 * router's service loader.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_682b9febc6498ace53307f74fd4ca122;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_3baa11a5a9712a99b8b47b2c805aed91 {
    public static void init() {
        // Keying by the full class name keeps this entry distinct from the other generated
        // initializers registered under the same interface.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_682b9febc6498ace53307f74fd4ca122", UriAnnotationInit_682b9febc6498ace53307f74fd4ca122.class, false);
    }
}
