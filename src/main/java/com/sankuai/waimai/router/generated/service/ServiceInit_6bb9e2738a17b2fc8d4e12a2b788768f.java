/*
 * Gives the service loader one more generated IUriAnnotationInit implementation, keyed by its full
 * class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_29289890562920e1142c03ee1baaa006;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_6bb9e2738a17b2fc8d4e12a2b788768f {
    public static void init() {
        // A class literal does not run the class's static initializers, so this line creates
        // nothing; false leaves the entry non-singleton.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_29289890562920e1142c03ee1baaa006", UriAnnotationInit_29289890562920e1142c03ee1baaa006.class, false);
    }
}
