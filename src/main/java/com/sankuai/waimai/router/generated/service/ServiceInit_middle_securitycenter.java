package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_middle_securitycenter;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Loads the shared security centre's route table (see UriAnnotationInit_middle_securitycenter). */
public class ServiceInit_middle_securitycenter {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_middle_securitycenter", UriAnnotationInit_middle_securitycenter.class, false);
    }
}
