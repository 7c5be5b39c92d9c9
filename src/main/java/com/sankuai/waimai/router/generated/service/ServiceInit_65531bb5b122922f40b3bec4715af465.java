/*
 * Adds one generated URI annotation initializer to the loader's entries for IUriAnnotationInit,
 * keyed by its full class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_65531bb5b122922f40b3bec4715af465 {
    public static void init() {
        // Only the class reference is stored here, and false means the loader is not asked to keep
        // a single shared instance.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0", UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0.class, false);
    }
}
