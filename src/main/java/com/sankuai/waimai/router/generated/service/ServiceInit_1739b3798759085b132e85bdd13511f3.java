/*
 * Registers UriAnnotationInit_7d2654dec8c9c5e556ba92cd5109b1b6 in the router's ServiceLoader as an
 * IUriAnnotationInit, keyed by its full class name with the singleton flag false, so the router
 * can find and call it.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_7d2654dec8c9c5e556ba92cd5109b1b6;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_1739b3798759085b132e85bdd13511f3 {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7d2654dec8c9c5e556ba92cd5109b1b6", UriAnnotationInit_7d2654dec8c9c5e556ba92cd5109b1b6.class, false);
    }
}
