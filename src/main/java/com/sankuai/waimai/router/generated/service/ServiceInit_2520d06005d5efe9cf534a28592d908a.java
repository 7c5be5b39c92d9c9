/*
 * Registers UriAnnotationInit_bf0722e61dffc2b43a7d3ae6273db6c6 in ServiceLoader as an
 * IUriAnnotationInit, keyed by its full class name with the singleton flag false; this
 * registration is how that class's six routes reach the router.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_bf0722e61dffc2b43a7d3ae6273db6c6;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_2520d06005d5efe9cf534a28592d908a {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_bf0722e61dffc2b43a7d3ae6273db6c6", UriAnnotationInit_bf0722e61dffc2b43a7d3ae6273db6c6.class, false);
    }
}
