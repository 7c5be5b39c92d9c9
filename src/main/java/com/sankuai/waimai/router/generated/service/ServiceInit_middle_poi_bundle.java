package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_middle_poi_bundle;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Loads the POI bundle's route table (see UriAnnotationInit_middle_poi_bundle). */
public class ServiceInit_middle_poi_bundle {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_middle_poi_bundle", UriAnnotationInit_middle_poi_bundle.class, false);
    }
}
