package com.sankuai.waimai.router.generated.service;

import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for LocalCityInfoServiceImpl, the local-city service that the
 * callers of ILocalCityInfoService ask the router for and that no table of the first commit
 * registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_c8ea74844530655c1a5417b731cb3945 {
    public static void init() {
        ServiceLoader.put(ILocalCityInfoService.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityInfoServiceImpl.class, true);
    }
}
