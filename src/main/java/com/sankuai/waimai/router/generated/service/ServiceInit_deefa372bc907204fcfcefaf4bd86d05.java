/*
 * Calling init() registers FaceBundleServiceImpl with the router's ServiceLoader as the
 * IFaceBundleService implementation under the key IFaceBundleServiceKey, with the last flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.facebundle.impl.FaceBundleServiceImpl;
import com.cytavel.routerprotocol.service.facebundle.IFaceBundleService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_deefa372bc907204fcfcefaf4bd86d05 {
    public static void init() {
        ServiceLoader.put(IFaceBundleService.class, "IFaceBundleServiceKey", FaceBundleServiceImpl.class, false);
    }
}
