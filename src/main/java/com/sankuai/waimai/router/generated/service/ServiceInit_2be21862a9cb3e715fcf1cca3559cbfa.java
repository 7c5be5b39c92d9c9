/*
 * Adds one generated URI annotation initializer to the service loader's entries for
 * IUriAnnotationInit.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa {
    public static void init() {
        // A class literal loads the class without initializing it, so this call records the type
        // only; false leaves it non-singleton.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9", UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9.class, false);
    }
}
