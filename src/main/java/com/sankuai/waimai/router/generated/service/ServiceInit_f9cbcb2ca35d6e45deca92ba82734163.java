/*
 * Calling init() registers one generated UriAnnotationInit class with the router's ServiceLoader
 * under the IUriAnnotationInit interface. The key is that class's fully qualified name, and the
 * last flag is false.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f9cbcb2ca35d6e45deca92ba82734163 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2", UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2.class, false);
    }
}
