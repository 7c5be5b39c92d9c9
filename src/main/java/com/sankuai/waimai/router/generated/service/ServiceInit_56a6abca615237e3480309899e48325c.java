/*
 * Registers two implementations with the service loader, each under its own interface and keyed by
 * the implementation's simple class name, neither as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.poi.router.HLPHPOIBusinessServiceImpl;
import com.cytavel.poi.router.HLPHPOIMethodServiceImpl;
import com.cytavel.servicepoi.IHLPHPOIBusinessService;
import com.cytavel.servicepoi.service.IHLPHPOIMethodService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_56a6abca615237e3480309899e48325c {
    public static void init() {
        // Lookups by key must pass "HLPHPOIBusinessServiceImpl" exactly; renaming the class would
        // not change this string.
        ServiceLoader.put(IHLPHPOIBusinessService.class, "HLPHPOIBusinessServiceImpl", HLPHPOIBusinessServiceImpl.class,false);
        // the method service, which the passenger home asks the router for by its interface
        ServiceLoader.put(IHLPHPOIMethodService.class, "HLPHPOIMethodServiceImpl", HLPHPOIMethodServiceImpl.class,false);
    }
}
