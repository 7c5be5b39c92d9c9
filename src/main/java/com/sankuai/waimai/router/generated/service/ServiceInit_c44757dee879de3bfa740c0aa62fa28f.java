package com.sankuai.waimai.router.generated.service;

import com.cytavel.map.location.service.LocationServiceImpl;
import com.cytavel.map.location.service.services.IMapLocationService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for LocationServiceImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_c44757dee879de3bfa740c0aa62fa28f {
    public static void init() {
        ServiceLoader.put(IMapLocationService.class, "MapLocationServiceImplKey", LocationServiceImpl.class, false);
    }
}
