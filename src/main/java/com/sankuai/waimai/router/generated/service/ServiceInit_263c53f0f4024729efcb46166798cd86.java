package com.sankuai.waimai.router.generated.service;

import com.cytavel.hlph.drivercommon.HLPHHomeDriverManager;
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for the hitch home's driver tab, which no table of the first commit
 * registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_263c53f0f4024729efcb46166798cd86 {
    public static void init() {
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol.class, "HLPHHomeContainerTabDriver", HLPHHomeDriverManager.class, false);
    }
}
