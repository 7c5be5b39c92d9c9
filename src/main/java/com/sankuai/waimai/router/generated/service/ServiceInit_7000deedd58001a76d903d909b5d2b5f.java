/*
 * Registers one generated URI annotation initializer with the router's service loader under the
 * IUriAnnotationInit interface.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_7000deedd58001a76d903d909b5d2b5f {
    public static void init() {
        // The key repeats the full class name, and the false flag means no single shared instance
        // is requested for this entry.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56", UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56.class, false);
    }
}
