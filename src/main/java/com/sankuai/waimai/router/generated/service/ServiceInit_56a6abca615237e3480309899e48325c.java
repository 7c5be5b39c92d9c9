package com.sankuai.waimai.router.generated.service;

import com.cytavel.poi.router.HLPHPOIBusinessServiceImpl;
import com.cytavel.servicepoi.IHLPHPOIBusinessService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_56a6abca615237e3480309899e48325c {
    public static void init() {
        // Keyed by the simple class name rather than the full one; callers must match that string.
        ServiceLoader.put(IHLPHPOIBusinessService.class, "HLPHPOIBusinessServiceImpl", HLPHPOIBusinessServiceImpl.class,false);
    }
}
