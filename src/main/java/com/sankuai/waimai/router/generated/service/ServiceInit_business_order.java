package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Loads the order list pages' route table (/ride_list, /order_list). */
public class ServiceInit_business_order {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a", UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a.class, false);
    }
}
