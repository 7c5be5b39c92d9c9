package com.sankuai.waimai.router.generated.service;

import com.cytavel.hlph.trajectoryreport.HLPHTrajectoryReportInitModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for HLPHTrajectoryReportInitModule, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_16d6eb6bf7e3731294710f0bfb395c98 {
    public static void init() {
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.hlph.trajectoryreport.HLPHTrajectoryReportInitModule", HLPHTrajectoryReportInitModule.class, true);
    }
}
